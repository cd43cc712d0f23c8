/*
 * Requests audio focus with a prebuilt AudioFocusRequest, discarding the grant result the
 * AudioManager returns.
 */
package app.browser.listeners;

import android.media.AudioFocusRequest;
import android.media.AudioManager;

public final class AudioFocusHelper {
    public static void requestFocus(AudioManager audioManager, AudioFocusRequest mAudioFocusRequest) {
        audioManager.requestAudioFocus(mAudioFocusRequest);
    }
}
