package app.browser.listeners;

import main.BrowserSettings;

public final class BrowserTasksRunnable2 implements Runnable {
    public final BrowserSettings browserTasks;

    public BrowserTasksRunnable2(BrowserSettings browserTasks) {
        this.browserTasks = browserTasks;
    }

    @Override
    public void run() {
        // Same shape as BrowserTasksRunnable, but clears articles instead.
        BrowserSettings.clearArticles(browserTasks);
    }
}
