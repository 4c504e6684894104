/*
 * Base iterator over the map's keys array that subclasses build on. Their next calls advance and
 * then reads currentIndex to build what it returns. A nextIndex of -1 means not yet searched, and
 * a currentIndex of -1 blocks remove until the next advance. Removal uses removeSlot, so keys and
 * values shift together. Entries listed in visited are skipped because they were already returned.
 */
package sampler.core;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Set;

abstract class MapIterator
    implements Iterator {
    protected final OpenHashMap map;
    private int currentIndex;
    private int nextIndex;
    // entries that a removal moved up from the table's start, already returned
    private final Set visited = Collections.newSetFromMap(new IdentityHashMap());

    MapIterator(OpenHashMap map) {
        this.currentIndex = -1;
        this.nextIndex = -1;
        this.map = map;
    }

    public boolean hasNext() {
        if (this.nextIndex == -1) {
            this.findNext();
        }

        if (this.nextIndex < this.map.keys.length) {
            return true;
        }

        return false;
    }

    public void remove() {
        if (this.currentIndex == -1) {
            throw new IllegalStateException("value already removed, call next first");
        }
        assert this.map.keys[this.currentIndex] != null;
        // a cluster wrapping past the table's end may move an entry from its start to a slot not yet visited
        Set head = Hashing.clusterStart(this.map.keys, this.currentIndex);
        // removeSlot clears both arrays and may pull later cluster entries back into currentIndex.
        this.map.removeSlot(this.currentIndex);
        Hashing.addMovedUp(head, this.map.keys, this.visited);

        // If an entry moved into currentIndex, it has not been returned yet. Stepping back one
        // makes findNext start at currentIndex, so the moved entry is next.
        if (this.map.keys[this.currentIndex] != null) {
            this.currentIndex--;
            findNext();
            this.currentIndex = -1;
        }

    }

    /**
     * This method returns nothing. Callers read the chosen slot through currentIndex().
     */
    protected final void advance() {
        if (this.nextIndex == -1) {
            this.findNext();
        }

        if (this.nextIndex >= this.map.keys.length) {
            throw new NoSuchElementException("no additional elements to fetch");
        }
        this.currentIndex = this.nextIndex;
        this.nextIndex = -1;
    }

    protected final int currentIndex() {
        return this.currentIndex;
    }

    private void findNext() {
        int i = this.currentIndex;
        int len = this.map.keys.length;

        for (i++; i < len; i++) {
            if (this.map.keys[i] != null && (this.visited.isEmpty() || !this.visited.contains(this.map.keys[i]))) {
                this.nextIndex = i;
                return;
            }
        }

        // keys.length marks that no entries remain.
        this.nextIndex = this.map.keys.length;
    }

}
