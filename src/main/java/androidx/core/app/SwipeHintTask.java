/*
 * run calls EasyBrowser.animateSwipeIn on the target only when kind is 1. The constructor takes
 * the target before the kind.
 */
package androidx.core.app;

import main.EasyBrowser;

/**
 * Plays the reading drawer's slide hint (kind 1).
 */
public final class SwipeHintTask implements Runnable {
    private final Object target;
    private final int kind;

    public SwipeHintTask(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 1) {
            EasyBrowser.animateSwipeIn((EasyBrowser) target);
        }
    }
}
