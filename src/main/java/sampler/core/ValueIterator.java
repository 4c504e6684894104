/*
 * Yields map values: next() moves the inherited cursor, then reads that value slot.
 */
package sampler.core;

final class ValueIterator extends MapIterator {

    ValueIterator(OpenHashMap map) {
        super(map);
    }

    public final Object next() {
        this.advance();
        return this.map.values[this.currentIndex()];
    }

}
