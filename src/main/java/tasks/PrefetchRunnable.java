/*
 * Only kind 1 does anything: it calls get on the LazyValue target, so the value is computed on
 * whatever thread runs this instead of at first access.
 */
package tasks;

import utils.LazyValue;

/**
 * Runs one deferred action on its target; kind 1 computes a LazyValue ahead of its first get.
 */
public final class PrefetchRunnable implements Runnable {
    private final int kind;
    private final Object target;

    public PrefetchRunnable(int kind, Object target, Object unused) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        if (kind == 1) {
            ((LazyValue) target).get();
        }
    }
}
