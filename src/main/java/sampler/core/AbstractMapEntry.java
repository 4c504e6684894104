/*
 * Gives map entries equals, hashCode and toString built only from getKey and getValue, leaving the
 * accessors to subclasses.
 */
package sampler.core;

import java.util.Map;

/**
 * Equality, hash code and string form of a {@link Map.Entry}.
 */
abstract class AbstractMapEntry
    implements Map.Entry {

    public boolean equals(Object o) {
        if (!(o instanceof Map.Entry)) {
            return false;
        }
        Map.Entry e = (Map.Entry) o;
        Object key = getKey();
        Object value = getValue();

        // Nulls match only nulls, for keys and values alike.
        return (key == null ? e.getKey() == null : key.equals(e.getKey()))
                && (value == null ? e.getValue() == null : value.equals(e.getValue()));
    }

    public int hashCode() {
        Object key = getKey();
        Object value = getValue();

        // Key hash XOR value hash, with 0 for null, as the Map.Entry contract sets.
        return (key == null ? 0 : key.hashCode()) ^ (value == null ? 0 : value.hashCode());
    }

    public String toString() {
        return getKey() + "=" + getValue();
    }

}
