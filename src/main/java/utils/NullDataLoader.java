package utils;

/**
 * LazyValue whose computed value is always null.
 */
final class NullDataLoader extends LazyValue {

    @Override
    protected final Object compute() {
        return null;
    }
}
