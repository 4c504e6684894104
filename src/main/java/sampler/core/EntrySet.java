package sampler.core;

import java.util.AbstractSet;
import java.util.Iterator;
import java.util.Map;

final class EntrySet extends AbstractSet {
    private LongObjectMap map;

    EntrySet(LongObjectMap map) {
        super();
        this.map = map;
    }

    public final Iterator iterator() {
        return new EntryIterator(map);
    }

    public final int size() {
        return map.size;
    }

    public final boolean contains(Object entry) {
        if (entry instanceof Map.Entry) {
            Map.Entry e = (Map.Entry) entry;

            if (e.getKey() instanceof Long) {
                Object obj = map.get((long) (Long) e.getKey());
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
        if (contains(entry)) {
            LongObjectMap owner = map;
            long key = (long) (Long) ((Map.Entry) entry).getKey();
            if (key != owner.emptyKey) {
                int slot = owner.findSlot(key);
                owner.removeAt(slot);
            }

            return true;
        }

        return false;
    }

    public final void clear() {
        map.clear();
    }
}
