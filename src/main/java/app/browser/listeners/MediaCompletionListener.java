/*
 * When playback completes, stops the MediaPlayer and then takes the browser out of fullscreen.
 */
package app.browser.listeners;

import android.media.MediaPlayer;

import main.EasyBrowser;

public final class MediaCompletionListener implements MediaPlayer.OnCompletionListener {
    public final EasyBrowser browser;

    public MediaCompletionListener(EasyBrowser browser) {
        this.browser = browser;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        mp.stop();
        browser.exitFullscreen();
    }
}
