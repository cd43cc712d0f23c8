package listeners;

import main.EasyBrowser;

/**
 * Writes the bookmark list to its files off the main thread.
 */
public final class SaveBookmarksRunnable implements Runnable {
    public final int kind;
    public final EasyBrowser browser;

    public SaveBookmarksRunnable(int kind, EasyBrowser browser) {
        this.kind = kind;
        this.browser = browser;
    }

    @Override
    public void run() {
        EasyBrowser.saveBookmarks(browser);
    }
}
