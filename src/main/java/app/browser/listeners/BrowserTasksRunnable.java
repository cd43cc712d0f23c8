package app.browser.listeners;

import main.BrowserSettings;

public final class BrowserTasksRunnable implements Runnable {
    public final BrowserSettings browserTasks;

    public BrowserTasksRunnable(BrowserSettings browserTasks) {
        this.browserTasks = browserTasks;
    }

    @Override
    public void run() {
        // Posted 10 s after a mute: pauses if still muted.
        BrowserSettings.onMuteTimeout(browserTasks);
    }
}
