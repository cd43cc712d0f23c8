/*
 * Passes the browser and the URL fixed at construction to BrowserHelper.saveSiteIcon, so a later
 * page change does not alter which URL's icon is saved.
 */
package app.browser.listeners;

import main.EasyBrowser;

import utils.BrowserHelper;

/**
 * Saves the site icon of the captured URL when the task runs.
 */
public final class SaveIconRunnable implements Runnable {
    public final EasyBrowser browser;
    public final String url;

    public SaveIconRunnable(EasyBrowser browser, String url) {
        this.browser = browser;
        this.url = url;
    }

    public void run() {
        BrowserHelper.saveSiteIcon(browser, url);
    }
}
