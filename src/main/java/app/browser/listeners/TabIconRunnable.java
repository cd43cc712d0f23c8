package app.browser.listeners;

import main.EasyBrowser;

import utils.BrowserHelper;

public final class TabIconRunnable implements Runnable {
    public final EasyBrowser browser;
    public final int finalIndex;

    public TabIconRunnable(EasyBrowser browser, int finalIndex) {
        this.browser = browser;
        this.finalIndex = finalIndex;
    }

    @Override
    public void run() {
        // History is read when the task runs, so the index must still be in range then.
        BrowserHelper.openHistory(browser, browser.history.get(finalIndex).url);
    }
}
