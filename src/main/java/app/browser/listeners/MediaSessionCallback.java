package app.browser.listeners;

import android.content.Context;
import android.content.Intent;
import android.support.v4.media.session.q_2;

import main.EasyApp;

import app.tts.AudioPlayer;

import utils.HandlerUtils;

/**
 * Turns session callbacks into app broadcasts. Both c and d send the same play/pause toggle.
 */
final class MediaSessionCallback extends q_2 {
    final MediaNotificationManager service;
    final Context context;

    MediaSessionCallback(MediaNotificationManager service, EasyApp context) {
        this.service = service;
        this.context = context;
    }

    @Override
    public void c() {
        Intent intent = new Intent("action_play_pause");
        context.sendBroadcast(intent);
    }

    @Override
    public void d() {
        Intent intent = new Intent("action_play_pause");
        context.sendBroadcast(intent);
    }

    @Override
    public void e(long pos) {
        // Without a current player the seek is ignored and no refresh is posted.
        AudioPlayer player = MediaNotificationManager.getCurrentPlayer();
        if (player != null) {
            player.seekTo(pos, true);
            HandlerUtils.post(new SessionUpdateRunnable(this));
        }
    }

    @Override
    public void f() {
        // Next and previous are broadcasts too; receivers decide what they do.
        Intent intent = new Intent("action_next");
        context.sendBroadcast(intent);
    }

    @Override
    public void g() {
        Intent intent = new Intent("action_prev");
        context.sendBroadcast(intent);
    }
}
