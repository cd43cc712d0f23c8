package app.browser.listeners;

import java.util.ArrayList;
import java.util.List;

import main.EasyBrowser;

import utils.BrowserHelper;

/**
 * Shows the items when run. The list is kept by reference, not copied.
 */
public final class ItemListRunnable implements Runnable {
    public final EasyBrowser browser;
    public final List<String> res;

    public ItemListRunnable(EasyBrowser browser, ArrayList<String> res) {
        this.browser = browser;
        this.res = res;
    }

    @Override
    public void run() {
        BrowserHelper.showItems(browser, res);
    }
}
