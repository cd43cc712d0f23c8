/*
 * Computes compute() at most once per instance, using double-checked locking on this with a
 * volatile field and an UNSET sentinel. A null result still counts as computed. prefetch queues a
 * PrefetchRunnable on EasyApp's executor while the value is still unset.
 */
package utils;

import main.EasyApp;

import provider.SingletonProvider;

import tasks.PrefetchRunnable;

public abstract class LazyValue {
    public static final int FLAG_EMPTY = 0;
    // Marks a value that has not been computed yet
    private static final Object UNSET = new Object();
    private volatile Object value = UNSET;

    protected abstract Object compute();

    public static LazyValue create(SingletonProvider singletonProvider) {
        return new LazyValueImpl(singletonProvider);
    }

    public final void prefetch() {
        boolean isSet;
        if (this.value != UNSET) {
            isSet = true;
        } else {
            isSet = false;
        }
        if (!isSet) {
            EasyApp.getExecutor().execute(new PrefetchRunnable(1, this, null));
        }
    }

    public final Object get() {
        // Once a value is stored it is read without taking the lock.
        if (this.value != UNSET) {
            return this.value;
        }
        synchronized (this) {
            if (this.value == UNSET) {
                this.value = compute();
            }
            return this.value;
        }
    }
}
