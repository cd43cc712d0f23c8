/*
 * A dialog button listener that adds a fixed URL as a bookmark through EasyBrowser.addBookmark.
 */
package app.browser.listeners;

import android.content.DialogInterface;

import main.EasyBrowser;

/**
 * Adds the URL captured when the dialog was built, not what the tab shows at click time.
 */
public final class AddBookmarkClickListener implements DialogInterface.OnClickListener {
    public final EasyBrowser browser;
    public final String currentWebUrl;

    public AddBookmarkClickListener(EasyBrowser browser, String currentWebUrl) {
        this.browser = browser;
        this.currentWebUrl = currentWebUrl;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which is ignored, so every button wired to this listener adds the bookmark.
        EasyBrowser.addBookmark(browser, currentWebUrl);
    }
}
