/*
 * Mutable box for a single string, with a package-private constructor.
 */
package utils;

public final class StringHolder {
    public String value;

    StringHolder() {}
}
