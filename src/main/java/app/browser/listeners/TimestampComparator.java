/*
 * Orders resource keys by descending timestamp, so 200 sorts before 100, and equal timestamps
 * compare as 0.
 */
package app.browser.listeners;

import java.util.Comparator;

import utils.ResourceKey;

public final class TimestampComparator implements Comparator<ResourceKey> {
    // Newest first.
    @Override
    public int compare(ResourceKey o1, ResourceKey o2) {
        return o2.timestamp < o1.timestamp ? -1 : (o2.timestamp == o1.timestamp ? 0 : 1);
    }
}
