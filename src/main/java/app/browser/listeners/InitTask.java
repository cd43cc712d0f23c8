/*
 * run acts only for tag 1, casting data to TtsManager before the static loadProfiles call. Any
 * other tag does nothing and leaves data unread.
 */
package app.browser.listeners;

import app.tts.TtsManager;

/**
 * Start-up work of TtsManager run on the executor: tag 1 loads the language profiles, so the first
 * speak does not wait for them.
 */
public final class InitTask implements Runnable {
    public final int tag;
    public final Object data;

    public InitTask(int tag, Object data) {
        this.tag = tag;
        this.data = data;
    }

    @Override
    public void run() {
        if (tag == 1)
            TtsManager.loadProfiles((TtsManager) data);
    }
}
