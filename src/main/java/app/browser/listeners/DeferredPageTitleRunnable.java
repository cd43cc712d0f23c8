package app.browser.listeners;

import main.EasyBrowser;

import utils.BrowserHelper;

public final class DeferredPageTitleRunnable implements Runnable {
    public final EasyBrowser browser;
    public final int finalIndex;

    public DeferredPageTitleRunnable(EasyBrowser browser, int finalIndex) {
        this.browser = browser;
        this.finalIndex = finalIndex;
    }

    @Override
    public void run() {
        // The bookmark is read when the task runs, so the index must still be in range then.
        BrowserHelper.openBookmark(browser, browser.bookmarks.get(finalIndex).url);
    }
}
