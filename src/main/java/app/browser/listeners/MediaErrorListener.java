package app.browser.listeners;

import android.media.MediaPlayer;

import main.EasyBrowser;

public final class MediaErrorListener implements MediaPlayer.OnErrorListener {
    public final EasyBrowser browser;

    public MediaErrorListener(EasyBrowser browser) {
        this.browser = browser;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // A player in its error state can only be reset; stop would throw.
        mp.reset();
        browser.exitFullscreen();
        // Returning true marks the error handled, so no completion callback follows.
        return true;
    }
}
