/*
 * A Runnable that hands BrowserHelper.loadTabList a new ListResultCallback, so the loaded list
 * arrives at that callback and not here. Each run builds its own callback from the same browser,
 * index and URL.
 */
package app.browser.listeners;

import main.EasyBrowser;

import utils.BrowserHelper;

public final class LoadTabsRunnable implements Runnable {
    public final EasyBrowser browser;
    public final int index;
    public final String url;

    public LoadTabsRunnable(EasyBrowser browser, int index, String url) {
        this.browser = browser;
        this.index = index;
        this.url = url;
    }

    @Override
    public void run() {
        // Starts loading the tab list; the index and URL are carried through to the restore step.
        BrowserHelper.loadTabList(new ListResultCallback(
                browser, index, url), browser);
    }
}
