package sampler.core;

import java.util.Iterator;
import java.util.NoSuchElementException;

abstract class SlotIterator implements Iterator {
    private LongObjectMap map;
    private int index;
    private int nextIndex;

    SlotIterator(LongObjectMap map) {
        this.map = map;
        index = -1;
        nextIndex = -1;
    }

    public boolean hasNext() {
        if (nextIndex == -1) {
            findNext();
        }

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
        map.removeAt(index);

        // an entry was shifted into the removed slot, so it still has to be visited
        if (map.keys[index] != map.emptyKey) {
            index--;
            findNext();
            index = -1;
        }
    }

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
            if (map.keys[i] != map.emptyKey) {
                nextIndex = i;
                return;
            }
        }

        nextIndex = map.keys.length;
    }
}
