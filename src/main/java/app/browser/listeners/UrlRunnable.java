package app.browser.listeners;

import main.EasyBrowser;

import utils.BrowserHelper;

/**
 * Opening the captured URL waits until the posted task runs.
 */
public final class UrlRunnable implements Runnable {
    public final EasyBrowser browser;
    public final String url;

    public UrlRunnable(EasyBrowser browser, String url) {
        this.browser = browser;
        this.url = url;
    }

    public void run() {
        BrowserHelper.saveSiteIcon(browser, url);
    }
}
