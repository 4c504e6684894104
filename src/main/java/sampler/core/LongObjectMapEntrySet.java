/*
 * Gives a live entry-set view of a LongObjectMap that reads and changes the map's fields directly
 * rather than copying them. Iteration comes from LongObjectMapEntryIterator.
 */
package sampler.core;

import java.util.AbstractSet;
import java.util.Iterator;
import java.util.Map;

final class LongObjectMapEntrySet extends AbstractSet {
    private LongObjectMap map;

    LongObjectMapEntrySet(LongObjectMap map) {
        super();
        this.map = map;
    }

    public final Iterator iterator() {
        return new LongObjectMapEntryIterator(map);
    }

    public final int size() {
        return map.size;
    }

    public final boolean contains(Object entry) {
        if (entry instanceof Map.Entry) {
            Map.Entry e = (Map.Entry) entry;

            if (e.getKey() instanceof Long) {
                Object obj = map.get((Long) e.getKey());
                // A null from get means either no entry or a stored null value, so a null-valued
                // entry counts only when the key's slot really holds that key.
                if (obj == null) {
                    long key = (Long) e.getKey();
                    if (e.getValue() == null) {
                        return key != map.emptyKey && map.keys[map.findSlot(key)] == key;
                    }
                    return false;
                }
                return obj.equals(e.getValue());
            }

            return false;
        }

        return false;
    }

    public final boolean remove(Object entry) {
        // Removes only entries whose key and value match. The slot is found again by probing and
        // cleared with removeAt, which keeps later entries reachable.
        if (contains(entry)) {
            long key = (Long) ((Map.Entry) entry).getKey();
            if (key != map.emptyKey) {
                int slot = map.findSlot(key);
                map.removeAt(slot);
            }

            return true;
        }

        return false;
    }

    /**
     * Empties the backing map itself, not a copy.
     */
    public final void clear() {
        map.clear();
    }
}
