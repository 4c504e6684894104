package sampler.core;

import java.util.Iterator;
import java.util.NoSuchElementException;

final class ArraySetIterator
implements Iterator {
    private OpenHashSet owner;
    private int lastIndex;
    private int nextIndex;

    private ArraySetIterator(OpenHashSet owner) {
        this.owner = owner;
        this.lastIndex = -1;
        this.nextIndex = -1;
    }

    ArraySetIterator(OpenHashSet owner, byte unused) {
        this(owner);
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

        this.lastIndex = this.nextIndex;
        this.nextIndex = -1;
        return this.owner.table[this.lastIndex];
    }

    public final void remove() {
        if (this.lastIndex == -1) {
            throw new IllegalStateException("value already removed, call next first");
        }
        assert this.owner.table[this.lastIndex] != null;
        OpenHashSet.removeSlot(this.owner, this.lastIndex);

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
            if (this.owner.table[i] != null) {
                this.nextIndex = i;
                return;
            }
        }

        this.nextIndex = this.owner.table.length;
    }

}
