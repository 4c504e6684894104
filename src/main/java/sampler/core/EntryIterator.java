package sampler.core;

import java.util.AbstractMap;

final class EntryIterator extends SlotIterator {
    private LongObjectMap map2;

    EntryIterator(LongObjectMap map) {
        super(map);
        map2 = map;
    }

    public Object next() {
        this.advance();
        return new AbstractMap.SimpleImmutableEntry(map2.keys[this.currentIndex()], map2.values[this.currentIndex()]);
    }
}
