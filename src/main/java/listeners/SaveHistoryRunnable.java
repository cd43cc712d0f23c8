package listeners;

import main.EasyBrowser;

/**
 * Writes the history list to its files off the main thread.
 */
public final class SaveHistoryRunnable implements Runnable {
    public final int kind;
    public final EasyBrowser browser;

    public SaveHistoryRunnable(int kind, EasyBrowser browser) {
        this.kind = kind;
        this.browser = browser;
    }

    @Override
    public void run() {
        EasyBrowser.saveHistory(browser);
    }
}
