package app.browser.listeners;

import main.EasyBrowser;

/**
 * Holds a final browser reference and does nothing else.
 */
public final class BrowserHolder {
    public final EasyBrowser browser;

    public BrowserHolder(EasyBrowser browser) {
        this.browser = browser;
    }
}
