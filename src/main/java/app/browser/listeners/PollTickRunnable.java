/*
 * Holds one BrowserSettings and, when run, passes it to the static onPollTick. Each post runs
 * exactly one tick.
 */
package app.browser.listeners;

import main.BrowserSettings;

public final class PollTickRunnable implements Runnable {
    public final BrowserSettings settings;

    public PollTickRunnable(BrowserSettings settings) {
        this.settings = settings;
    }

    @Override
    public void run() {
        // The one-minute notification refresh.
        BrowserSettings.onPollTick(settings);
    }
}
