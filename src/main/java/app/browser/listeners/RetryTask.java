/*
 * run acts only for tag 1, casting data to TtsManager for retryPlayback. Each post makes one
 * attempt, so a further retry needs another post.
 */
package app.browser.listeners;

import app.tts.TtsManager;

/**
 * Posted by TtsManager while the player is not yet prepared: tag 1 tries playback again.
 */
public final class RetryTask implements Runnable {
    public final int tag;
    public final Object data;

    public RetryTask(int tag, Object data) {
        this.tag = tag;
        this.data = data;
    }

    @Override
    public void run() {
        if (tag == 1)
            TtsManager.retryPlayback((TtsManager) data);
    }
}
