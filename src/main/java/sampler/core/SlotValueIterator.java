package sampler.core;

final class SlotValueIterator extends SlotIterator {
    private LongObjectMap map2;

    SlotValueIterator(LongObjectMap map) {
        super(map);
        map2 = map;
    }

    public Object next() {
        this.advance();
        return map2.values[this.currentIndex()];
    }
}
