/*
 * A Runnable that asks BrowserHelper to delete the icon stored for one bookmark's URL.
 */
package app.browser.listeners;

import main.EasyBrowser;

import utils.BrowserHelper;

public final class BookmarkRemovalRunnable implements Runnable {
    public final EasyBrowser browser;
    public final int index;
    public final String url;

    public BookmarkRemovalRunnable(EasyBrowser browser, int index) {
        this.browser = browser;
        this.index = index;
        // The index must be valid in browser.bookmarks when the task is built; a bad index throws
        // here, not when the task runs.
        this.url = browser.bookmarks.get(index).url;
    }

    @Override
    public void run() {
        // The bookmark's URL was taken when the task was made, before the entry is removed.
        BrowserHelper.deleteBookmarkIcon(browser, url);
    }
}
