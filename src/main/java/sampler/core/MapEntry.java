/*
 * Holds a key and the value read from the map's slot when the entry was made. setValue writes
 * through to that slot.
 */
package sampler.core;

final class MapEntry
    extends AbstractMapEntry {
    private OpenHashMapEntryIterator iterator;
    private int index;
    private Object key;
    private Object value;

    MapEntry(OpenHashMapEntryIterator iterator, Object key, int index) {
        this.iterator = iterator;
        this.key = key;
        this.index = index;
        // The cached value is what getValue reports, even if the map changes that slot later.
        this.value = iterator.map.values[index];
    }

    public final Object getKey() {
        return this.key;
    }

    public final Object getValue() {
        return this.value;
    }

    public final Object setValue(Object value) {
        // After a removal shifts the cluster or a rehash, this index may hold another key. The
        // identity test refuses the write then.
        if (this.iterator.map.keys[this.index] != this.key) {
            throw new IllegalStateException();
        } else {
            Object oldValue = this.iterator.map.values[this.index];
            this.iterator.map.values[this.index] = value;
            this.value = value;
            return oldValue;
        }
    }

}
