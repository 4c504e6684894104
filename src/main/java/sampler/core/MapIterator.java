package sampler.core;

import java.util.Iterator;
import java.util.NoSuchElementException;

abstract class MapIterator
    implements Iterator {
    protected final OpenHashMap map;
    private int currentIndex;
    private int nextIndex;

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
        this.map.removeSlot(this.currentIndex);

        if (this.map.keys[this.currentIndex] != null) {
            this.currentIndex--;
            findNext();
            this.currentIndex = -1;
        }

    }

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
            if (this.map.keys[i] != null) {
                this.nextIndex = i;
                return;
            }
        }

        this.nextIndex = this.map.keys.length;
    }

}
