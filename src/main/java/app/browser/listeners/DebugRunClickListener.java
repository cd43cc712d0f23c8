/*
 * A click listener bound to one tab: each click passes the stored browser and tab to
 * EasyBrowser.runJavascript, whichever view was clicked.
 */
package app.browser.listeners;

import android.view.View;

import app.webview.BrowserWebView;

import main.EasyBrowser;

public final class DebugRunClickListener implements View.OnClickListener {
    public final EasyBrowser browser;
    public final BrowserWebView tab;

    /**
     * The constructor takes the tab first, then the browser; clicks run JavaScript for that tab.
     */
    public DebugRunClickListener(BrowserWebView tab, EasyBrowser browser) {
        // Fields are assigned by name, so the tab-first parameter order does not swap them.
        this.browser = browser;
        this.tab = tab;
    }

    @Override
    public void onClick(View v) {
        EasyBrowser.runJavascript(browser, tab);
    }
}
