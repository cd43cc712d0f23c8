/*
 * Returns one less than a nonzero int; zero throws a NullPointerException.
 */
package app.ads;

public final class Indexes {
    public static int decrement(int value) {
        if (value == 0) {
            throw null;
        }
        return value - 1;
    }
}
