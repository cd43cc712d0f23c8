/*
 * Keeps a duplicate-free, null-free set of objects in insertion order that can be changed while it
 * is iterated. Each iterator from iterator() raises iterationDepth on creation and lowers it when
 * exhausted. While the depth is above zero, remove and clear replace entries with null instead of
 * shifting them, so the index positions held by running iterators stay valid, and
 * hasPendingRemovals records that nulls are waiting. When the depth falls to zero, endIteration
 * removes the nulls.
 */
package utils;

import java.util.ArrayList;
import java.util.Iterator;

// While iterations are running, removals only null out slots; the nulls are
// compacted away once the last iteration ends.
public final class DeferredRemovalList implements Iterable {
    /**
     * Set whenever a slot is nulled during iteration, and cleared when the nulls are compacted.
     */
    private boolean hasPendingRemovals;
    /**
     * Number of iterators that have not yet reached their end.
     */
    private int iterationDepth;
    /**
     * Public and read directly by CompactingIterator; it holds null placeholders while removals
     * wait for compaction.
     */
    public final ArrayList items = new ArrayList<>();

    public DeferredRemovalList() {
        iterationDepth = 0;
        hasPendingRemovals = false;
    }

    /**
     * Called from the CompactingIterator constructor.
     */
    static void beginIteration(DeferredRemovalList list) {
        list.iterationDepth++;
    }

    static void endIteration(DeferredRemovalList list) {
        list.iterationDepth--;
        int i;
        if (list.iterationDepth <= 0 && list.hasPendingRemovals) {
            list.hasPendingRemovals = false;
            ArrayList items = list.items;
            // Walks backwards, so removing index i does not shift the lower indices still to be
            // checked.
            for (i = items.size(); --i >= 0; ) {
                if (items.get(i) == null) {
                    items.remove(i);
                }
            }
        }
    }

    /**
     * With no iteration running the list is emptied at once. Otherwise every slot is nulled and
     * compaction is flagged; an empty list sets no flag.
     */
    public final void clear() {
        int depth = this.iterationDepth;
        ArrayList items = this.items;
        int size = 0;
        if (depth == 0) {
            items.clear();
            return;
        }
        size = items.size();
        hasPendingRemovals |= size != 0;
        int i = 0;
        while (i < size) {
            items.set(i, null);
            i++;
        }
    }

    @Override
    public final Iterator iterator() {
        return new CompactingIterator(this);
    }

    /**
     * Nulls and duplicates by equals are ignored, using a linear contains scan. During iteration a
     * new item is appended past the iterators' snapshot size, so running iterators do not see it.
     */
    public final void add(Object obj) {
        if (obj == null) {
            return;
        }
        ArrayList items = this.items;
        if (items.contains(obj)) {
            return;
        }
        items.add(obj);
    }

    /**
     * A null or absent object is ignored. With no iteration running the entry is removed at once;
     * otherwise its slot is nulled, which running iterators skip.
     */
    public final void remove(Object obj) {
        int indexOf;
        if (obj == null) {
            return;
        }
        ArrayList items = this.items;
        if ((indexOf = items.indexOf(obj)) == -1) {
            return;
        }
        if (this.iterationDepth == 0) {
            items.remove(indexOf);
        } else {
            hasPendingRemovals = true;
            items.set(indexOf, null);
        }
    }
}
