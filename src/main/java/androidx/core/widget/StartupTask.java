/*
 * Switches on kind. Kind 1 casts the target to EasyBrowser for persistCurrentPage, and kind 2
 * casts it to TtsManager for loadProfiles; other kinds do nothing. The caller must pair each kind
 * with the matching target type, or the cast throws ClassCastException when the task runs.
 */
package androidx.core.widget;

import app.tts.TtsManager;

import main.EasyBrowser;

/**
 * The app's start-up and resume steps, run by kind: 1 checks the current page's listen state
 * after a resume, 2 loads the read-aloud language profiles off the main thread.
 */
public final class StartupTask implements Runnable {
    private final int kind;
    private final Object target;

    public StartupTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        switch (kind) {
            case 1:
                EasyBrowser.persistCurrentPage((EasyBrowser) target);
                break;
            case 2:
                TtsManager.loadProfiles((TtsManager) target);
                break;
            default:
                break;
        }
    }
}
