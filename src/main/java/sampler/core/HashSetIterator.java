package sampler.core;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Set;

/**
 * Iterator over OpenHashSet2's table in slot order. lastIndex is -1 when there is nothing to
 * remove. nextIndex is -1 when the next slot has not been searched, and table.length once the
 * table is exhausted.
 */
final class HashSetIterator implements Iterator {

    private int lastIndex;
    private int nextIndex;
    // elements that a removal moved up from the table's start, already returned
    private final Set visited = Collections.newSetFromMap(new IdentityHashMap());

    private OpenHashSet2 set;

    HashSetIterator(OpenHashSet2 set) {
        this.set = set;
        this.lastIndex = -1;
        this.nextIndex = -1;
    }

    public final boolean hasNext() {

        if (this.nextIndex == -1) {
            // Not looked up yet
            this.advance();
        }

        if (this.nextIndex < this.set.table.length) {
            return true;
        }

        return false;
    }

    public final Object next() {
        if (this.nextIndex == -1) {
            this.advance();
        }

        if (this.nextIndex >= this.set.table.length) {
            throw new NoSuchElementException("no additional elements to fetch");
        }

        this.lastIndex = this.nextIndex;
        // Forces the next hasNext() or next() to scan on from the slot just returned.
        this.nextIndex = -1;
        return this.set.table[this.lastIndex];
    }

    public final void remove() {
        if (this.lastIndex == -1) {
            throw
                new IllegalStateException("value already removed, call next first");
        }
        assert this.set.table[this.lastIndex] != null;
        // Removal may shift elements of the cluster into the freed slot. So we
        // remove and check the slot. If it is filled again, we step back and
        // find the next index from there.
        // A cluster wrapping past the table's end may move an element from its start to a slot not yet visited.
        Set head = Hashing.clusterStart(this.set.table, this.lastIndex);
        this.set.removeAt(this.lastIndex);
        Hashing.addMovedUp(head, this.set.table, this.visited);

        if (this.set.table[this.lastIndex] != null) {
            // An element was shifted into the last index
            this.lastIndex--;
            advance();
            // Cleared so that a second remove() without next() throws.
            this.lastIndex = -1;
        }
    }

    private void advance() {

        int i = this.lastIndex;
        int len = this.set.table.length;

        // Elements in visited were returned before a removal moved them forward. Skipping them
        // keeps any element from being returned twice.
        for (i++; i < len; i++) {
            // If not empty
            if (this.set.table[i] != null && (this.visited.isEmpty() || !this.visited.contains(this.set.table[i]))) {
                this.nextIndex = i; // Set next index
                return;
            }
        }

        this.nextIndex = this.set.table.length;
    }

}
