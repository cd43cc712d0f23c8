/*
 * LazyValue whose compute delegates to a SingleUseSupplier wrapping the given SingletonProvider.
 */
package utils;

import provider.SingletonProvider;

final class LazyValueImpl extends LazyValue {
    private final SingleUseSupplier holder;

    LazyValueImpl(SingletonProvider singletonProvider) {
        this.holder = new SingleUseSupplier(singletonProvider);
    }

    @Override
    protected final Object compute() {
        return this.holder.get();
    }
}
