/*
 * Observes settings changes and, while active, restarts BrowserSettings' mute task each time it
 * finds the music stream at volume 0. stop cancels a pending task, and release also drops the
 * audio manager, after which isMuted always returns false.
 */
package main;

import android.content.Context;
import android.database.ContentObserver;
import android.media.AudioManager;

import utils.HandlerUtils;

/**
 * Watches the system settings (volume among them): when the music volume drops to 0 while
 * watching, BrowserSettings' mute check runs 10 s later and pauses reading if still muted.
 */
final class SettingsObserver extends ContentObserver {
    private final BrowserSettings settings;
    private AudioManager audioManager;
    private boolean active = true;

    SettingsObserver(BrowserSettings settings, LiveService service) {
        // The main-thread handler means onChange is delivered on the UI thread.
        super(HandlerUtils.mainHandler);
        this.settings = settings;
        audioManager = (AudioManager) service.getSystemService(Context.AUDIO_SERVICE);
    }

    static void start(SettingsObserver observer) {
        observer.active = true;
    }

    static void stop(SettingsObserver observer) {
        observer.active = false;
        HandlerUtils.cancel(observer.settings.muteTask);
    }

    final boolean isMuted() {
        return audioManager != null && audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) == 0;
    }

    final void release() {
        stop(this);
        audioManager = null;
    }

    @Override
    public void onChange(boolean selfChange) {
        if (active && isMuted()) {
            // Cancelling first restarts the delay: a muted change at 0 s and another at 4 s run
            // the check once, at 14 s.
            HandlerUtils.cancel(settings.muteTask);
            HandlerUtils.postDelayed(settings.muteTask, BrowserSettings.TEN_SECONDS_MILLIS);
        }
    }
}
