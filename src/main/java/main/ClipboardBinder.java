/*
 * Holds the service's ClipboardUrlDetector and forwards setEnabled to it, so a bound client can
 * switch the detector without holding it.
 */
package main;

import android.os.Binder;

import app.browser.listeners.ClipboardUrlDetector;

/**
 * Binder that passes the enabled flag through to the ClipboardUrlDetector.
 */
public final class ClipboardBinder extends Binder {
    private final ClipboardUrlDetector detector;

    ClipboardBinder(ClipboardUrlDetector d) {
        detector = d;
    }

    public final void setEnabled(boolean enabled) {
        detector.setEnabled(enabled);
    }
}
