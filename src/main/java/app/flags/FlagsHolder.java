/*
 * Pairs a boolean array with a separate count, both fixed when the holder is constructed.
 */
package app.flags;

final class FlagsHolder {
    final boolean[] flags;
    final int count;

    FlagsHolder(boolean[] flags, int count) {
        this.flags = flags;
        this.count = count;
    }
}
