package sampler.core;

import java.util.HashSet;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Set;

/**
 * Walks slots in ascending index order, skipping empty slots and keys already returned.
 */
abstract class SlotIterator implements Iterator {
    final LongObjectMap map;
    private int index;
    private int nextIndex;
    // keys that a removal moved up from the table's start, already returned
    private final Set<Long> visited = new HashSet<>();

    SlotIterator(LongObjectMap map) {
        this.map = map;
        index = -1;
        nextIndex = -1;
    }

    public boolean hasNext() {
        if (nextIndex == -1) {
            findNext();
        }

        // nextIndex equal to keys.length marks the end.
        if (nextIndex < map.keys.length) {
            return true;
        } else {
            return false;
        }
    }

    public void remove() {
        if (index == -1) {
            throw new IllegalStateException("value already removed, call next first");
        }

        assert map.keys[index] != map.emptyKey;
        // a cluster wrapping past the table's end may move a key from its start to a slot not yet visited
        int wrapped = 0;
        // Slots before index were already returned. Only keys that leave this leading run during
        // the removal can land at or after index and must not be returned twice.
        Set<Long> head = new HashSet<>();
        for (; wrapped < index && map.keys[wrapped] != map.emptyKey; wrapped++) {
            head.add(map.keys[wrapped]);
        }
        map.removeAt(index);
        for (int i = 0; i < wrapped; i++) {
            head.remove(map.keys[i]);
        }
        visited.addAll(head);

        // an entry was shifted into the removed slot, so it still has to be visited
        if (map.keys[index] != map.emptyKey) {
            // Stepping back makes findNext rescan the removed slot itself. Resetting index blocks
            // a second remove before next.
            index--;
            findNext();
            index = -1;
        }
    }

    /**
     * Subclasses call this from next() and then read currentIndex(). It throws
     * NoSuchElementException once the table is exhausted.
     */
    protected final void advance() {
        if (nextIndex == -1) {
            findNext();
        }

        if (nextIndex >= map.keys.length) {
            throw new NoSuchElementException("no additional elements to fetch");
        }

        index = nextIndex;
        nextIndex = -1;
    }

    protected final int currentIndex() {
        return index;
    }

    private void findNext() {
        for (int i = index + 1; i < map.keys.length; i++) {
            if (map.keys[i] != map.emptyKey && (visited.isEmpty() || !visited.contains(map.keys[i]))) {
                nextIndex = i;
                return;
            }
        }

        nextIndex = map.keys.length;
    }
}
