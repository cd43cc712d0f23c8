package androidx.activity;

import main.BrowserSettings;

/**
 * BrowserSettings' refresh task: 1 runs the loading-timeout tick.
 */
public final class i_2 implements Runnable {
    private final int kind;
    private final Object target;

    public i_2(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        if (kind == 1)
            BrowserSettings.onIdleTick((BrowserSettings) target);
    }
}
