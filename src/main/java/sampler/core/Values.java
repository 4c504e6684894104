/*
 * Value view backed by OpenHashMap: size reads the map's count, clear empties the whole map, and
 * iteration walks its value slots.
 */
package sampler.core;

import java.util.AbstractCollection;
import java.util.Iterator;

final class Values extends AbstractCollection {

    private final OpenHashMap map;

    Values(OpenHashMap map) {
        this.map = map;
    }

    public final Iterator iterator() {
        return new ValueIterator(this.map);
    }

    public final int size() {
        return this.map.count;
    }

    public final void clear() {
        this.map.clear();
    }

}
