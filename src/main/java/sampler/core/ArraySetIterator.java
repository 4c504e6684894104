/*
 * Walks the owner's table from index 0 upward and returns each non-null slot, with removal allowed
 * during the walk. A nextIndex of -1 means the next slot has not been searched for yet, so hasNext
 * and next search lazily and repeated hasNext calls reuse the result. A lastIndex of -1 makes
 * remove fail until next is called. After a removal, the visited set lets advance skip elements
 * that were already returned.
 */
package sampler.core;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Set;

final class ArraySetIterator
implements Iterator {
    private OpenHashSet owner;
    private int lastIndex;
    private int nextIndex;
    // elements that a removal moved up from the table's start, already returned
    private final Set visited = Collections.newSetFromMap(new IdentityHashMap());

    ArraySetIterator(OpenHashSet owner) {
        this.owner = owner;
        this.lastIndex = -1;
        this.nextIndex = -1;
    }

    public final boolean hasNext() {
        if (this.nextIndex == -1) {
            this.advance();
        }

        if (this.nextIndex < this.owner.table.length) {
            return true;
        }

        return false;
    }

    public final Object next() {
        if (this.nextIndex == -1) {
            this.advance();
        }

        if (this.nextIndex >= this.owner.table.length) {
            throw new NoSuchElementException("no additional elements to fetch");
        }

        // Resetting nextIndex makes the following call search again, starting at the slot just
        // returned.
        this.lastIndex = this.nextIndex;
        this.nextIndex = -1;
        return this.owner.table[this.lastIndex];
    }

    public final void remove() {
        if (this.lastIndex == -1) {
            throw new IllegalStateException("value already removed, call next first");
        }
        assert this.owner.table[this.lastIndex] != null;
        // a cluster wrapping past the table's end may move an element from its start to a slot not yet visited
        Set head = Hashing.clusterStart(this.owner.table, this.lastIndex);
        // removeAt may shift later members of the same cluster back into lastIndex.
        this.owner.removeAt(this.lastIndex);
        Hashing.addMovedUp(head, this.owner.table, this.visited);

        // A refilled slot holds an element not yet returned. Stepping back one lets advance scan
        // from lastIndex itself: after removing at 5 with the element from 6 moved into 5,
        // lastIndex becomes 4 and advance picks slot 5.
        if (this.owner.table[this.lastIndex] != null) {
            this.lastIndex--;
            advance();
            this.lastIndex = -1;
        }
    }

    private void advance() {
        int i = this.lastIndex;
        int len = this.owner.table.length;

        for (i++; i < len; i++) {
            // Elements in visited were returned before a removal moved them, so they are skipped.
            // The isEmpty test avoids a lookup in the usual case.
            if (this.owner.table[i] != null && (this.visited.isEmpty() || !this.visited.contains(this.owner.table[i]))) {
                this.nextIndex = i;
                return;
            }
        }

        // table.length serves as the end marker that hasNext and next test for.
        this.nextIndex = this.owner.table.length;
    }

}
