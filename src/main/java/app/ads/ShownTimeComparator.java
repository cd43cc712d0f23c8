/*
 * A raw Comparator that casts both items to AdSource and orders them with Long.compare, which
 * avoids the overflow that subtracting two longs could hit.
 */
package app.ads;

import java.util.Comparator;

/**
 * Ascending by getShownTime(): a never-shown AdCache reports 0 and sorts first.
 */
public final class ShownTimeComparator implements Comparator {
    @Override
    public final int compare(Object first, Object second) {
        AdSource firstSource = (AdSource) first;
        AdSource secondSource = (AdSource) second;
        return Long.compare(firstSource.getShownTime(), secondSource.getShownTime());
    }
}
