/*
 * Presents a LongObjectMap's values as a Collection that holds the map itself, so clearing it
 * empties the map.
 */
package sampler.core;

import java.util.AbstractCollection;
import java.util.Iterator;

public final class ValueCollection extends AbstractCollection {
    private LongObjectMap map;

    private ValueCollection(LongObjectMap map) {
        super();
        this.map = map;
    }

    public ValueCollection(LongObjectMap map, byte ignored) {
        this(map);
    }

    public final Iterator iterator() {
        return new SlotValueIterator(map);
    }

    public final int size() {
        // Read straight from the map's field, not counted by iteration.
        return map.size;
    }

    public final void clear() {
        map.clear();
    }
}
