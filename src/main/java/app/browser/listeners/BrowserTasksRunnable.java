package app.browser.listeners;

import main.BrowserSettings;

public final class BrowserTasksRunnable implements Runnable {
    public final BrowserSettings browserTasks;

    public BrowserTasksRunnable(BrowserSettings browserTasks) {
        this.browserTasks = browserTasks;
    }

    @Override
    public void run() {
        // Posted wrapper that refreshes articles on the given settings object.
        BrowserSettings.refreshArticles(browserTasks);
    }
}
