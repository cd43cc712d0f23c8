/*
 * Forwards every click to EasyBrowser.handleBackPress for the browser given at construction. The
 * clicked view is not used.
 */
package app.browser.listeners;

import android.view.View;

import main.EasyBrowser;

public final class ClosePageClickListener implements android.view.View.OnClickListener {
    public final EasyBrowser browser;

    public ClosePageClickListener(EasyBrowser browser) {
        this.browser = browser;
    }

    @Override
    public void onClick(View v) {
        // Any click on the view acts as a back press.
        EasyBrowser.handleBackPress(browser);
    }
}
