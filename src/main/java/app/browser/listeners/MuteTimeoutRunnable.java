/*
 * Holds one BrowserSettings and, when run, passes it to the static onMuteTimeout.
 */
package app.browser.listeners;

import main.BrowserSettings;

public final class MuteTimeoutRunnable implements Runnable {
    public final BrowserSettings settings;

    public MuteTimeoutRunnable(BrowserSettings settings) {
        this.settings = settings;
    }

    @Override
    public void run() {
        // Posted 10 s after a mute: pauses if still muted.
        BrowserSettings.onMuteTimeout(settings);
    }
}
