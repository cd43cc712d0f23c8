/*
 * Bridges media session controls to the app. Play, pause, next and previous requests become
 * broadcasts carrying only an action string, while seeking acts directly on the current
 * AudioPlayer. After a seek, the notification session is refreshed through a posted
 * SessionUpdateRunnable.
 */
package app.browser.listeners;

import android.content.Context;
import android.content.Intent;
import android.support.v4.media.session.MediaSessionCompat;

import main.EasyApp;

import app.tts.AudioPlayer;

import utils.HandlerUtils;

/**
 * Turns session callbacks into app broadcasts. Both onPause and onPlay send the same play/pause
 * toggle.
 */
final class MediaSessionCallback extends MediaSessionCompat.Callback {
    /**
     * Read by SessionUpdateRunnable to refresh the session after a seek.
     */
    final MediaNotificationManager service;
    final Context context;

    MediaSessionCallback(MediaNotificationManager service, EasyApp context) {
        this.service = service;
        this.context = context;
    }

    @Override
    public void onPause() {
        Intent intent = new Intent("action_play_pause");
        context.sendBroadcast(intent);
    }

    @Override
    public void onPlay() {
        Intent intent = new Intent("action_play_pause");
        context.sendBroadcast(intent);
    }

    @Override
    public void onSeekTo(long pos) {
        // A seek is ignored when no player is current. After a seek, the session refresh is posted
        // rather than run inline.
        AudioPlayer player = MediaNotificationManager.getCurrentPlayer();
        if (player != null) {
            player.seekTo(pos, true);
            HandlerUtils.post(new SessionUpdateRunnable(this));
        }
    }

    @Override
    public void onSkipToNext() {
        // Next and previous use their own actions, unlike play and pause, which share one.
        Intent intent = new Intent("action_next");
        context.sendBroadcast(intent);
    }

    @Override
    public void onSkipToPrevious() {
        Intent intent = new Intent("action_prev");
        context.sendBroadcast(intent);
    }
}
