package sampler.core;

final class SlotValueIterator extends SlotIterator {
    SlotValueIterator(LongObjectMap map) {
        super(map);
    }

    public Object next() {
        this.advance();
        // Yields values in slot order, not in key order.
        return map.values[this.currentIndex()];
    }
}
