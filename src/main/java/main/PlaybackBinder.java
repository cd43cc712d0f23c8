package main;

import android.os.Binder;

import app.browser.listeners.ClipboardUrlDetector;

/**
 * Binder that passes the enabled flag through to the ClipboardUrlDetector.
 */
public final class PlaybackBinder extends Binder {
    private final ClipboardUrlDetector detector;

    PlaybackBinder(ClipboardUrlDetector d) {
        detector = d;
    }

    public final void setEnabled(boolean enabled) {
        detector.setEnabled(enabled);
    }
}
