/*
 * Registers itself with BrowserSettings on creation; on destruction it stops the clipboard
 * detector and releases BrowserSettings. Every bind gets a fresh ClipboardBinder, but all of them
 * wrap the one detector this service owns.
 */
package main;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import app.browser.listeners.ClipboardUrlDetector;

/**
 * Keeps read aloud alive: bound by EasyBrowser (its binder serves the clipboard URL offer) and
 * started, so BrowserSettings can put it in the foreground with the media notification.
 */
public final class LiveService extends Service {
    private final ClipboardUrlDetector detector = new ClipboardUrlDetector();

    @Override
    public void onCreate() {
        super.onCreate();
        BrowserSettings.getInstance().attachService(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Not sticky: if the system kills the process, the service is not recreated until
        // something starts it again.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new ClipboardBinder(detector);
    }

    @Override
    public void onDestroy() {
        // Monitoring stops before BrowserSettings is released, and the superclass runs last.
        detector.stopMonitoring();
        BrowserSettings.getInstance().release();
        super.onDestroy();
    }
}
