package app.browser.listeners;

import main.EasyBrowser;

import utils.BrowserHelper;

public final class AsyncLoadRunnable implements Runnable {
    public final EasyBrowser browser;
    public final int finalIndex;
    public final String finalUrl;

    public AsyncLoadRunnable(EasyBrowser browser, int finalIndex, String finalUrl) {
        this.browser = browser;
        this.finalIndex = finalIndex;
        this.finalUrl = finalUrl;
    }

    @Override
    public void run() {
        // Starts loading the tab list; the index and URL are carried through to the restore step.
        BrowserHelper.loadTabList(new ListResultCallback(
                browser, finalIndex, finalUrl), browser);
    }
}
