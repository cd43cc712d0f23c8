/*
 * Final class with no declared fields, methods or constructors.
 */
package utils;

public final class EmptyUtils {
}
