/*
 * Iterates a DeferredRemovalList and skips slots that were nulled by removals during iteration.
 * Construction raises the list's iteration depth and records its size at that moment, so items
 * appended later are not visited. The first time hasNext returns false, or next runs past the end,
 * the iterator lowers the depth exactly once, and that lets the list compact its nulls. An
 * iterator left before reaching the end never lowers the depth.
 */
package utils;

import java.util.Iterator;
import java.util.NoSuchElementException;

final class CompactingIterator implements Iterator {
    /**
     * Makes sure endIteration runs at most once per iterator, whether the end is seen by hasNext
     * or next.
     */
    private boolean compactPending;
    private int index;
    /**
     * Snapshot of the size taken at creation and never updated. Slots below it stay in place while
     * the depth is raised, because removals only null them.
     */
    private int size;
    final DeferredRemovalList list;

    CompactingIterator(DeferredRemovalList list) {
        this.list = list;
        index = 0;
        compactPending = false;
        DeferredRemovalList.beginIteration(list);
        size = list.items.size();
    }

    @Override
    public final boolean hasNext() {
        // Scans ahead on a local copy without moving index, so a later next call repeats the same
        // skip over nulls.
        int i = index;
        DeferredRemovalList owner;
        while (true) {
            int limit = size;
            owner = list;
            if (i >= limit || owner.items.get(i) != null) {
                break;
            }
            i++;
        }
        boolean hasNext = i < size;
        if (hasNext) {
            return true;
        }
        if (!compactPending) {
            compactPending = true;
            DeferredRemovalList.endIteration(owner);
        }
        return false;
    }

    @Override
    public final Object next() {
        DeferredRemovalList owner;
        while (true) {
            int current = index;
            int limit = size;
            owner = list;
            if (current >= limit || owner.items.get(current) != null) {
                break;
            }
            index++;
        }
        // Example: items [A, null, B] with index 1 skips to 2, returns B and leaves index at 3.
        int current = index;
        if (current < size) {
            index = current + 1;
            return owner.items.get(current);
        }
        if (!compactPending) {
            compactPending = true;
            DeferredRemovalList.endIteration(owner);
        }
        throw new NoSuchElementException();
    }

    @Override
    public final void remove() {
        // Removal must go through DeferredRemovalList.remove, which nulls the slot while
        // iterations run.
        throw new UnsupportedOperationException();
    }
}
