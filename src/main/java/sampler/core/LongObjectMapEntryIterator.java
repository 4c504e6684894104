package sampler.core;

import java.util.AbstractMap;

final class LongObjectMapEntryIterator extends SlotIterator {
    LongObjectMapEntryIterator(LongObjectMap map) {
        super(map);
    }

    public Object next() {
        this.advance();
        // Each entry is an immutable copy; setValue throws UnsupportedOperationException.
        return new AbstractMap.SimpleImmutableEntry(map.keys[this.currentIndex()], map.values[this.currentIndex()]);
    }
}
