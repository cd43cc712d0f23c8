/*
 * Handles ForegroundTask events from the event bus: it reaches the activity through the shared web
 * view's context and sets the toolbar's play state from TtsManager. It does nothing when there is
 * no web view, the context is not an EasyBrowser, or the toolbar is not built yet.
 */
package main;

import android.content.Context;

import app.tts.TtsManager;

import eventbus.Subscribe;

/**
 * Follows the read-aloud state on the toolbar: the play button shows pause while speech plays and
 * play otherwise. Its tag holds the icon, which the button's click reads.
 */
public final class EventSubscriber {

    @Subscribe
    public void onForeground(ForegroundTask task) {
        if (BrowserSettings.getInstance().webView == null) {
            return;
        }
        Context context = BrowserSettings.getInstance().webView.getContext();
        if (!(context instanceof EasyBrowser) || ((EasyBrowser) context).toolBar == null) {
            return;
        }
        ((EasyBrowser) context).toolBar.setTtsPlaying(TtsManager.getInstance().isPlayerPlaying());
    }
}
