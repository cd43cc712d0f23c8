/*
 * A Runnable that asks BrowserHelper to delete the icon stored for one history entry's URL.
 */
package app.browser.listeners;

import main.EasyBrowser;

import utils.BrowserHelper;

public final class HistoryRemovalRunnable implements Runnable {
    public final EasyBrowser browser;
    public final int index;
    public final String url;

    public HistoryRemovalRunnable(EasyBrowser browser, int index) {
        this.browser = browser;
        this.index = index;
        // The index must be valid in browser.history when the task is built; a bad index throws
        // here, not when the task runs.
        this.url = browser.history.get(index).url;
    }

    @Override
    public void run() {
        // The entry's URL was taken when the task was made, before the entry is removed.
        BrowserHelper.deleteHistoryIcon(browser, url);
    }
}
