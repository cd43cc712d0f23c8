package app.browser.listeners;

import android.os.Bundle;

import java.util.List;

import main.EasyBrowser;

import utils.BrowserHelper;

/**
 * Shows the items when run. The list is kept by reference, not copied.
 */
public final class ItemListRunnable implements Runnable {
    public final EasyBrowser browser;
    public final List<Bundle> res;

    public ItemListRunnable(EasyBrowser browser, List<Bundle> res) {
        this.browser = browser;
        this.res = res;
    }

    @Override
    public void run() {
        BrowserHelper.saveTabList(browser, res);
    }
}
