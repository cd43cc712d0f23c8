package app.browser.listeners;

import app.tts.TtsManager;

/**
 * Start-up work of TtsManager run on the executor: tag 1 clears the track cache of earlier runs.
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
            TtsManager.clearCache((TtsManager) data);
    }
}
