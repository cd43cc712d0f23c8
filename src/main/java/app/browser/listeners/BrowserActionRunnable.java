/*
 * Runnable that picks a browser action by tag when it runs: tag 0 handles the browser's intent,
 * and any other tag exits keyboard mode.
 */
package app.browser.listeners;

import main.EasyBrowser;

public final class BrowserActionRunnable implements Runnable {
    public final int tag;
    public final EasyBrowser browser;

    public BrowserActionRunnable(EasyBrowser browser, int tag) {
        this.tag = tag;
        this.browser = browser;
    }

    @Override
    public void run() {
        switch (tag) {
            case 0: EasyBrowser.handleIntent(browser); break;
            default: EasyBrowser.exitKeyboardMode(browser); break;
        }
    }
}
