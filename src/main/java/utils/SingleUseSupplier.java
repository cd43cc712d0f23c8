/*
 * Wraps a SingletonProvider so that at most one get call ever reaches it. The first caller takes
 * the provider and returns its result. Every later call, and a concurrent first call that loses
 * the race, returns null. Afterwards neither field refers to the wrapped provider.
 */
package utils;

import java.util.concurrent.atomic.AtomicReference;

import provider.SingletonProvider;

public final class SingleUseSupplier implements SingletonProvider {
    /**
     * Volatile, so later callers see the null. Its getAndSet decides which of several racing first
     * callers gets the provider.
     */
    private volatile AtomicReference supplier;

    public SingleUseSupplier(SingletonProvider provider) {
        supplier = new AtomicReference(provider);
    }

    @Override
    public final Object get() {
        Object ref = supplier;
        supplier = null;
        SingletonProvider provider = null;
        if (ref != null) {
            // Only one caller can receive the non-null provider here; any other caller that got
            // past the field check gets null.
            provider = (SingletonProvider) ((AtomicReference) ref).getAndSet(null);
        }

        Object result = null;
        if (provider != null) {
            result = provider.get();
        }

        return result;
    }
}
