package listeners;

import main.EasyBrowser;

import utils.BrowserHelper;

/**
 * Runs on the I/O executor when a visit is recorded: keeps the page's site icon on disk.
 */
public final class SavePageRunnable implements Runnable {
    public final EasyBrowser browser;
    public final String url;
    public final String title;

    public SavePageRunnable(EasyBrowser browser, String url, String title) {
        this.browser = browser;
        this.url = url;
        this.title = title;
    }

    @Override
    public void run() {
        BrowserHelper.saveSiteIcon(browser, url);
    }
}
