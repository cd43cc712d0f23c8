/*
 * Turns a media-button key event into one of the read-aloud action broadcasts that
 * ReadAloudReceiver handles, and sends it only to this app's package.
 */
package tts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

/**
 * Media buttons (headset, Bluetooth) sent to the media session's receiver become the app's
 * read-aloud broadcasts.
 */
public final class MediaButtonReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
        // Only key-down counts, so a single press that delivers both down and up acts once; an
        // intent without a key event is ignored.
        if (event == null || event.getAction() != KeyEvent.ACTION_DOWN) {
            return;
        }
        String action;
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_MEDIA_NEXT:
                action = "action_next";
                break;
            case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                action = "action_prev";
                break;
            // Headset hook, play, pause and play/pause all toggle, so a pause key pressed while
            // reading is paused starts it again.
            case KeyEvent.KEYCODE_HEADSETHOOK:
            case KeyEvent.KEYCODE_MEDIA_PLAY:
            case KeyEvent.KEYCODE_MEDIA_PAUSE:
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                action = "action_play_pause";
                break;
            default:
                return;
        }
        // setPackage limits delivery to receivers inside this app.
        context.sendBroadcast(new Intent(action).setPackage(context.getPackageName()));
    }
}
