/*
 * run acts only for kind 1, casting the target to BrowserSettings. Any other kind does nothing,
 * whatever target it holds.
 */
package androidx.activity;

import main.BrowserSettings;

/**
 * BrowserSettings' refresh task: 1 runs the loading-timeout tick.
 */
public final class IdleTickTask implements Runnable {
    private final int kind;
    private final Object target;

    public IdleTickTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        if (kind == 1)
            BrowserSettings.onIdleTick((BrowserSettings) target);
    }
}
