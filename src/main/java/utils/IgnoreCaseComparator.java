/*
 * Compares two Strings with compareToIgnoreCase; a non-String argument fails the cast with
 * ClassCastException.
 */
package utils;

import java.util.Comparator;

public final class IgnoreCaseComparator implements Comparator {
    @Override
    public final int compare(Object first, Object second) {
        return ((String) first).compareToIgnoreCase((String) second);
    }
}
