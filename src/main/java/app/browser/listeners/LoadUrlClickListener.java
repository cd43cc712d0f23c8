/*
 * Loads the bookmark at the chosen dialog position into the current tab; which indexes
 * browser.bookmarks directly, and nothing happens without a current tab.
 */
package app.browser.listeners;

import android.content.DialogInterface;

import main.EasyBrowser;

public final class LoadUrlClickListener implements DialogInterface.OnClickListener {
    public final EasyBrowser browser;

    public LoadUrlClickListener(EasyBrowser browser) {
        this.browser = browser;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (browser.getCurrentTab() != null) {
            browser.getCurrentTab().loadUrl(browser.bookmarks.get(which).url);
        }
    }
}
