/*
 * A Runnable that passes the browser and its session bundles to BrowserHelper.saveTabList. Because
 * the list is shared, the entries it holds when the task runs are what gets saved.
 */
package app.browser.listeners;

import android.os.Bundle;

import java.util.List;

import main.EasyBrowser;

import utils.BrowserHelper;

/**
 * Saves the tab sessions when run. The list is kept by reference, not copied.
 */
public final class SaveTabsRunnable implements Runnable {
    public final EasyBrowser browser;
    public final List<Bundle> sessions;

    public SaveTabsRunnable(EasyBrowser browser, List<Bundle> sessions) {
        this.browser = browser;
        this.sessions = sessions;
    }

    @Override
    public void run() {
        BrowserHelper.saveTabList(browser, sessions);
    }
}
