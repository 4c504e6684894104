/*
 * Yields map keys: next() moves the inherited cursor, then reads that key slot.
 */
package sampler.core;

final class KeyIterator extends MapIterator {
    KeyIterator(OpenHashMap map) {
        super(map);
    }

    public final Object next() {
        this.advance();
        return this.map.keys[this.currentIndex()];
    }

}
