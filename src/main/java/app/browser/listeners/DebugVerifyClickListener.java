/*
 * A click listener bound to one tab: each click passes the stored browser and tab to
 * EasyBrowser.initDebugLogic, whichever view was clicked.
 */
package app.browser.listeners;

import android.view.View;

import app.webview.BrowserWebView;

import main.EasyBrowser;

public final class DebugVerifyClickListener implements View.OnClickListener {
    public final EasyBrowser browser;
    public final BrowserWebView tab;

    /**
     * The tab comes before the browser; a click runs initDebugLogic for that tab.
     */
    public DebugVerifyClickListener(BrowserWebView tab, EasyBrowser browser) {
        // Fields are assigned by name, so browser and tab land in the right fields despite the
        // tab-first parameters.
        this.browser = browser;
        this.tab = tab;
    }

    @Override
    public void onClick(View v) {
        EasyBrowser.initDebugLogic(browser, tab);
    }
}
