/*
 * A result callback that acts only for kind 3: it casts the result to Long and passes it, with the
 * target cast to TtsManager, to savePosition. Other kinds ignore the result.
 */
package androidx.drawerlayout.widget;

import app.tts.TtsManager;

import utils.ResultCallback;

/**
 * AudioPlayer's seek callback: 3 saves the new position of the current track.
 */
public final class SeekPositionCallback implements ResultCallback {
    private final int kind;
    private final Object target;

    public SeekPositionCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onResult(Object result) {
        if (kind == 3)
            TtsManager.savePosition((TtsManager) target, (Long) result);
    }
}
