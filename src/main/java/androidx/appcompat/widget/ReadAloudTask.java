/*
 * One Runnable type carries two posted jobs. run picks the static call by kind and casts the
 * target to match, so the target must be a BrowserSettings for kind 1 and a TtsManager for kind 2.
 * Other kinds do nothing.
 */
package androidx.appcompat.widget;

import app.tts.TtsManager;

import main.BrowserSettings;

/**
 * Posted tasks of read aloud: 1 is BrowserSettings' 30-minute auto-pause, 2 builds TtsManager's
 * engines on the main thread.
 */
public final class ReadAloudTask implements Runnable {
    private final int kind;
    private final Object target;

    public ReadAloudTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        if (kind == 1)
            BrowserSettings.onPausePlayTimeout((BrowserSettings) target);
        else if (kind == 2)
            TtsManager.initEngines((TtsManager) target);
    }
}
