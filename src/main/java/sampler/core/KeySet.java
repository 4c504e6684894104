/*
 * Key view backed by OpenHashMap: iteration, size, lookup, removal and clearing go straight to the
 * map, so changes show on both sides.
 */
package sampler.core;

import java.util.AbstractSet;
import java.util.Iterator;

final class KeySet
extends AbstractSet {

    private final OpenHashMap map;

    KeySet(OpenHashMap map) {
        this.map = map;
    }

    public final Iterator iterator() {
        return new KeyIterator(this.map);
    }

    public final int size() {
        return this.map.count;
    }

    public final boolean contains(final Object key) {
        return this.map.containsKey(key);
    }

    public final boolean remove(final Object key) {
        // Success is judged by comparing the map's count before and after removal; an absent key
        // leaves count unchanged, giving false.
        final int oldCount = this.size();
        this.map.remove(key);

        if (this.size() != oldCount) {
            return true;
        }
        return false;
    }

    public final void clear() {
        this.map.clear();
    }

}
