/*
 * Returns a new MapEntry for each slot that advance selects, tied to that slot's index.
 */
package sampler.core;

final class OpenHashMapEntryIterator
    extends MapIterator {

    OpenHashMapEntryIterator(OpenHashMap map) {
        super(map);
    }

    public final Object next() {
        this.advance();
        final int i = this.currentIndex();
        final Object key = this.map.keys[i];

        return new MapEntry(this, key, i);
    }

}
