/*
 * Entry view backed directly by the map, with nothing copied. Size, clear and removal act on the
 * map, and each iterator call builds a fresh entry iterator. contains and remove match on both key
 * and value.
 */
package sampler.core;

import java.util.AbstractSet;
import java.util.Iterator;
import java.util.Map;

final class OpenHashMapEntrySet extends AbstractSet {

    private final OpenHashMap map;

    OpenHashMapEntrySet(OpenHashMap map) {
        this.map = map;
    }

    public final Iterator iterator() {
        return new OpenHashMapEntryIterator(this.map);
    }

    public final int size() {
        return this.map.count;
    }

    public final boolean contains(final Object o) {
        if (!(o instanceof Map.Entry)) {
            return false;
        }

        final Map.Entry entry = (Map.Entry) o;
        final Object value = this.map.get(entry.getKey());

        // get returns null both for a missing key and for a key mapped to null, so containsKey
        // tells the two apart.
        if (value == null) {
            if (entry.getValue() == null) {
                return this.map.containsKey(entry.getKey());
            }
            else {
                return false;
            }
        }

        return value.equals(entry.getValue());
    }

    /**
     * The key is removed only when it currently maps to the entry's value.
     */
    public final boolean remove(final Object o) {
        if (contains(o)) {
            map.remove(((Map.Entry) o).getKey());
            return true;
        }
        return false;
    }

    public final void clear() {
        map.clear();
    }

    public final boolean equals(final Object o) {
        // Two views of these maps are compared through their maps instead of entry by entry.
        if (o instanceof OpenHashMapEntrySet) {
            return this.map.equals(((OpenHashMapEntrySet) o).map);
        }
        return super.equals(o);
    }

    public final int hashCode() {
        return this.map.hashCode();
    }

}
