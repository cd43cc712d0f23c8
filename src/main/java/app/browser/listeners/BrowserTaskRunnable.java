/*
 * Runnable that dispatches on tag when it runs: tag 0 loads the browser's data, and every other
 * tag updates its app bar.
 */
package app.browser.listeners;

import main.EasyBrowser;

public final class BrowserTaskRunnable implements Runnable {
    public final int tag;
    public final EasyBrowser browser;

    public BrowserTaskRunnable(EasyBrowser browser, int tag) {
        this.tag = tag;
        this.browser = browser;
    }

    @Override
    public void run() {
        switch (tag) {
            case 0: EasyBrowser.loadBrowserData(browser); break;
            default: EasyBrowser.updateAppBar(browser); break;
        }
    }
}
