package sampler.core;

import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import sampler.MathUtil;

/**
 * A HashMap implementation using open addressing with linear probing for
 * collision resolution.
 * <p>
 * Null keys are not allowed in invocations.
 * <p>
 * <strong>Note</strong> that this implementation is not synchronized. If
 * multiple threads access a map concurrently, and at least one of the threads
 * modifies the map structurally, it <em>must</em> be synchronized externally.
 */
@SuppressWarnings("unchecked")
public final class OpenHashMap implements Map {

    /**
     * The keys, one per slot; empty slots are null
     */
    Object[] keys;

    /**
     * The values, stored at the same slots as their keys
     */
    Object[] values;

    /**
     * The number of entries in the map
     */
    int count;

    public OpenHashMap() {
        this(160);

    }

    private OpenHashMap(final int initialCapacity) {

        // Both arrays need a power-of-two length, because slots are picked by masking the hash
        // with length - 1.
        int firstSize = MathUtil.nextPowerOfTwo(MathUtil.ceilToTens(initialCapacity));
        this.keys = new Object[firstSize];
        this.values = new Object[firstSize];
    }

    public final boolean containsKey(final Object key) {
        if (key == null) {
            return false;
        }

        final int index = findSlot(key);
        if (keys[index] != null) {
            return true;
        }

        return false;
    }

    public final boolean containsValue(final Object value) {
        // Empty slots also hold null values, so a null value only counts where the slot has a key.
        if (value == null) {

            for (int i = 0; i < values.length; i++) {
                if (values[i] == null) {
                    if (keys[i] != null) {
                        return true;
                    }
                }
            }

        } else {

            for (final Object object : values) {
                if (value.equals(object)) {
                    return true;
                }
            }

        }

        return false;
    }

    public final Object get(final Object key) {
        if (key == null) {
            return null;
        }

        // A missing key yields an empty slot, whose value is null. So get() returns null both for
        // an absent key and for a key mapped to null.
        final int index = findSlot(key);

        return values[index];
    }

    public final Object put(final Object key, final Object val) {
        if (key == null) {
            throw new IllegalArgumentException("invalid key: " + key);
        }

        int index = findSlot(key);
        if (keys[index] == null) {

            values[index] = val;
            keys[index] = key;
            count++;

            // The load factor is 10/16. With 256 slots the 161st entry triggers a rehash to 512.
            // Staying below full guarantees that findSlot() always meets an empty slot.
            if (count > ((keys.length * 10) / 16)) {
                rehash();
            }

            return null;
        } else {
            final Object result = values[index];
            values[index] = val;
            return result;
        }
    }

    public final Object putIfAbsent(final Object key, final Object val) {
        if (key == null) {
            throw new IllegalArgumentException("invalid key: " + key);
        }

        int index = findSlot(key);
        if (keys[index] == null) {

            values[index] = val;
            keys[index] = key;
            count++;

            if (count > ((keys.length * 10) / 16)) {
                rehash();
            }

            return null;
        } else {
            // An existing key keeps its value even when that value is null. Only an absent key is
            // inserted.
            return values[index];
        }
    }

    public final void putAll(final Map map) {
        for (final Entry entry : (Set<Entry>) map.entrySet()) {
            put(entry.getKey(), entry.getValue());
        }

    }

    public final Object remove(final Object key) {
        if (key == null) {
            return null;
        }

        final int slot = findSlot(key);

        // removeSlot() returns null for an empty slot, that is, an absent key.
        return removeSlot(slot);
    }

    public final void clear() {
        Arrays.fill(keys, null);
        Arrays.fill(values, null);

        count = 0;
    }

    public final int size() {
        return count;
    }

    public final boolean isEmpty() {
        if (count == 0) {
            return true;
        }

        return false;
    }

    public final Set keySet() {
        return new KeySet(this);
    }

    public final Collection values() {
        return new Values(this);
    }

    public final Set entrySet() {
        return new OpenHashMapEntrySet(this);
    }

    public final boolean equals(final Object o) {
        if (o == this) {
            return true;
        }

        if (!(o instanceof Map)) {
            return false;
        }

        final Map map = (Map) o;

        if (map.size() != count) {
            return false;
        }

        for (int i = 0; i < keys.length; i++) {
            final Object key;
            if ((key = keys[i]) != null) {
                final Object value = values[i];
                final Object mapValue = map.get(key);

                // A null from map.get() matches only when our value is also null and the other map
                // really holds the key.
                if ((mapValue == null) && !((value == null) && map.containsKey(key))) {
                    return false;
                }
                if ((mapValue != null) && !mapValue.equals(value)) {
                    return false;
                }
            }
        }

        return true;
    }

    public final int hashCode() {
        int result = 0;
        for (int i = 0; i < keys.length; i++) {
            final Object key;
            if ((key = keys[i]) != null) {
                final Object value = values[i];

                result +=
                        ((key == null) ? 0 : key.hashCode())
                                ^ ((value == null) ? 0 : value.hashCode());
            }
        }

        return result;
    }

    /**
     * Returns a string representation of this map. The string representation
     * consists of a list of key-value mappings in the order returned by the
     * map's <tt>entrySet</tt> view's iterator, enclosed in braces (
     * <tt>"{}"</tt> ). Adjacent mappings are separated by the characters
     * <tt>", "</tt> (comma and space). Each key-value mapping is rendered as
     * the key followed by an equals sign (<tt>"="</tt>) followed by the
     * associated value. Keys and values are converted to strings as by
     * <tt>String.valueOf(Object)</tt>.
     * 
     * @return a String representation of this map.
     */
    public final String toString() {
        StringBuilder buf = new StringBuilder();

        Entry entry;
        Iterator it;

        buf.append('{');

        for (it = entrySet().iterator(); it.hasNext();) {
            entry = (Entry) it.next();

            // Anything past the opening brace means an entry was already written, so a separator
            // is needed.
            if (buf.length() > 1) {
                buf.append(", ");
            }

            buf.append(entry.getKey());
            buf.append('=');
            buf.append(entry.getValue());
        }

        buf.append('}');

        return buf.toString();
    }

    private int findSlot(final Object key) {

        // This is the home slot. The search then runs to the table's end and wraps to 0, stopping
        // at the key or at the first empty slot.
        int start = Hashing.hash(key) & (keys.length - 1);
        if ((keys[start] == null) || keys[start].equals(key)) {
            return start;
        }

        /* Search after insertion point. */
        for (int i = start + 1; i < keys.length; i++) {

            // An empty slot or the key itself ends the search.
            if ((keys[i] == null) || keys[i].equals(key)) {
                return i;
            }
        }

        /* Search before insertion point. */
        for (int i = 0; i < start; i++) {
            // An empty slot or the key itself ends the search.
            if ((keys[i] == null) || keys[i].equals(key)) {
                return i;
            }
        }

        // Reached only with a full table holding no match, which the rehash threshold in put()
        // rules out.
        throw new IllegalStateException();
    }

    Object removeSlot(int slot) {
        if (keys[slot] == null) {
            return null;
        }

        final Object result = values[slot];

        keys[slot] = null;
        values[slot] = null;
        count--;

        // Clusters remain to be fixed.
        int cur = (slot + 1) & (keys.length - 1);
        while (keys[cur] != null) {
            final int natural = Hashing.hash(keys[cur]) & (keys.length - 1);

            // Moves the entry when the gap lies cyclically within [natural, cur), its probe path.
            // For example, with 8 slots and the gap at 6, an entry at cur 1 with natural 5 has
            // wrapped. Since cur < natural and 6 >= 5, it moves to 6 and slot 1 becomes the gap.
            if (((cur > natural) && (slot >= natural) && (slot < cur))
                    || ((cur < natural) && ((slot >= natural) || (slot < cur)))) {
                keys[slot] = keys[cur];
                values[slot] = values[cur];
                keys[cur] = null;
                values[cur] = null;
                // The vacated position becomes the new gap that later entries may fill.
                slot = cur;
            }

            cur = (cur + 1) & (keys.length - 1);
        }

        return result;
    }

    private void rehash() {
        final Object[] oldKeys = keys;
        final Object[] oldValues = values;
        final int newLength = keys.length << 1;

        // Reset because put() counts every entry again while refilling the doubled arrays.
        count = 0;
        values = new Object[newLength];
        keys = new Object[newLength];

        // Slots come from the new length mask, so entries generally land at different indexes.
        for (int i = 0; i < oldKeys.length; i++) {
            if (oldKeys[i] != null) {
                put(oldKeys[i], oldValues[i]);
            }
        }
    }

}
