/*
 * Maps incoming broadcasts to BrowserSettings calls. Unplugged headphones pause playback, and the
 * four action strings toggle playback, step backward or forward, or show the next page. The
 * strings match those MediaButtonReceiver sends, and any other action is ignored.
 */
package main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

/**
 * The media notification's actions and the headphones being unplugged.
 */
final class ReadAloudReceiver extends BroadcastReceiver {
    private final BrowserSettings settings;

    ReadAloudReceiver(BrowserSettings settings) {
        this.settings = settings;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(action)) {
            // This pauses rather than toggles, so unplugging headphones never starts playback.
            settings.pausePlayback();
        } else if ("action_play_pause".equals(action)) {
            settings.toggleListen(context);
        } else if ("action_prev".equals(action)) {
            settings.navigate(false);
        } else if ("action_next".equals(action)) {
            settings.navigate(true);
        } else if ("action_show_next_page".equals(action)) {
            BrowserSettings.nextPage(settings);
        }
    }
}
