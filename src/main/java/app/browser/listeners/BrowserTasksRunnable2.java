package app.browser.listeners;

import main.BrowserSettings;

public final class BrowserTasksRunnable2 implements Runnable {
    public final BrowserSettings browserTasks;

    public BrowserTasksRunnable2(BrowserSettings browserTasks) {
        this.browserTasks = browserTasks;
    }

    @Override
    public void run() {
        // The one-minute notification refresh.
        BrowserSettings.onPollTick(browserTasks);
    }
}
