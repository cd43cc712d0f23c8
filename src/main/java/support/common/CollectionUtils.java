/*
 * Factories for unmodifiable maps and sets. They use androidx ArrayMap or ArraySet for up to 256
 * entries and hash-based collections with load factor 1.0 above that. zipToMap pairs two parallel
 * arrays, and toSet builds a set from varargs through createSetWithCapacity.
 */
package support.common;

import androidx.collection.ArrayMap;
import androidx.collection.ArraySet;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class CollectionUtils {
    /**
     * Builds a read-only three-entry map under the keys muteStart, customControlsRequested and
     * clickToExpandRequested, storing the strings as given.
     */
    public static Map createVideoOptionsMap(String muteStart, String customControlsRequested, String clickToExpandRequested) {
        Map map = new ArrayMap(3);
        map.put("muteStart", muteStart);
        map.put("customControlsRequested", customControlsRequested);
        map.put("clickToExpandRequested", clickToExpandRequested);
        return Collections.unmodifiableMap(map);
    }

    @Deprecated
    public static void toSet(Object... values) {
        int length = values.length;
        if (length == 0) {
            Collections.emptySet();
        } else if (length != 1) {
            if (length != 2) {
                if (length != 3) {
                    if (length != 4) {
                        Set createSetWithCapacity = createSetWithCapacity(length);
                        Collections.addAll(createSetWithCapacity, values);
                        Collections.unmodifiableSet(createSetWithCapacity);
                        return;
                    }
                    Object first = values[0];
                    Object second = values[1];
                    Object third = values[2];
                    Object fourth = values[3];
                    Set createSetWithCapacity2 = createSetWithCapacity(4);
                    createSetWithCapacity2.add(first);
                    createSetWithCapacity2.add(second);
                    createSetWithCapacity2.add(third);
                    createSetWithCapacity2.add(fourth);
                    Collections.unmodifiableSet(createSetWithCapacity2);
                    return;
                }
                Object first2 = values[0];
                Object second2 = values[1];
                Object third2 = values[2];
                Set createSetWithCapacity3 = createSetWithCapacity(3);
                createSetWithCapacity3.add(first2);
                createSetWithCapacity3.add(second2);
                createSetWithCapacity3.add(third2);
                Collections.unmodifiableSet(createSetWithCapacity3);
                return;
            }
            Object first3 = values[0];
            Object second3 = values[1];
            Set createSetWithCapacity4 = createSetWithCapacity(2);
            createSetWithCapacity4.add(first3);
            createSetWithCapacity4.add(second3);
            Collections.unmodifiableSet(createSetWithCapacity4);
        } else {
            Collections.singleton(values[0]);
        }
    }

    /**
     * Up to 256 elements use ArraySet. Above that, a HashSet with load factor 1.0 holds capacity
     * entries without resizing; for example, 300 gets a 512-slot table.
     */
    private static Set createSetWithCapacity(int capacity) {
        if (capacity <= 256) {
            return new ArraySet(capacity);
        }
        return new HashSet(capacity, 1.0f);
    }

    /**
     * Pairs keys[i] with values[i]. Unequal lengths throw IllegalArgumentException naming both
     * lengths, zero length returns the empty map, and a single pair returns a singleton map. A
     * later duplicate key overwrites an earlier one, so keys {a, a} with values {1, 2} give {a=2}.
     */
    public static Map zipToMap(Object[] keys, Object[] values) {
        int length = keys.length;
        int length2 = values.length;
        if (length != length2) {
            throw new IllegalArgumentException("Key and values array lengths not equal: " + length + " != " + length2);
        } else if (length == 0) {
            return Collections.emptyMap();
        } else {
            if (length != 1) {
                // Uses the same 256-entry cutoff as createSetWithCapacity to choose between
                // ArrayMap and HashMap.
                Map map = length <= 256 ? new ArrayMap(length) : new HashMap(length, 1.0f);
                for (int i = 0; i < keys.length; i++) {
                    map.put(keys[i], values[i]);
                }
                return Collections.unmodifiableMap(map);
            }
            return Collections.singletonMap(keys[0], values[0]);
        }
    }
}
