package sampler.core;

import java.lang.reflect.Array;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.Set;
import sampler.MathUtil;

/**
 * A HashSet implementation using open addressing with linear probing.
 * Elements are matched by identity.
 * <p>
 * The capacity is doubled on a rehash, which happens once more than 10/16 of
 * the slots are in use.
 * <p>
 * Null is <em>not</em> allowed as an element of this set. If you try to put
 * null into this set, it will throw a NullPointerException.
 * <p>
 * <strong>Note</strong> that this implementation is not synchronized. If
 * multiple threads access a set concurrently, and at least one of the threads
 * modifies the set structurally, it <em>must</em> be synchronized externally.
 */
@SuppressWarnings("unchecked")
public final class OpenHashSet2 implements Set {
    /**
     * Stores the actual set elements; empty slots are null.
     */
    Object[] table;

    /**
     * The number of elements in the set.
     */
    private int count;

    /**
     * Creates an OpenHashSet with initial capacity big enough to store 10
     * elements without rehashing.
     */
    public OpenHashSet2() {
        this(10);
    }

    private OpenHashSet2(final int initialCapacity) {
        if (initialCapacity <= 0) {
            throw new IllegalArgumentException("initialCapacity has to be at least 1");
        }
        // The table needs a power-of-two length for the length - 1 mask in findSlot() and
        // removeAt(). The request is first scaled by 16, so the default of 10 asks for 160.
        table = new Object[MathUtil.nextPowerOfTwo(MathUtil.ceilToTens(initialCapacity << 4))];
    }

    /**
     * Creates an OpenHashSet containing the elements of the given collection.
     */
    public OpenHashSet2(final Collection initialCollection) {
        // The floor of 2 lets an empty collection pass the positive-capacity check.
        this(Math.max(initialCollection.size(), 2));
        this.addAll(initialCollection);
    }

    /**
     * Returns true if the specified object is currently in the set, else false.
     */
    public final boolean contains(final Object obj) {
        if (obj == null) {
            return false;
        }

        // Lookup is by identity, so an equal but distinct object is reported absent.
        final int index = findSlot(obj);
        if (table[index] != null) {
            return true;
        }
        return false;
    }

    /**
     * Returns true if all the elements of the specified collection are
     * currently in this set, else false.
     */
    public final boolean containsAll(final Collection c) {
        for (final Object o : c) {
            if (!this.contains(o)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Adds a new object to the set in time amortized constant O(1), returning
     * true iff the object was legal and was not previously in the set.
     * 
     * @throws NullPointerException
     *             if the object is null.
     */
    public final boolean add(final Object o) {
        if (o == null) {
            throw new NullPointerException();
        }

        int index = findSlot(o);
        if (table[index] != null) {
            // Already present.
            return false;
        }
        // Add New.
        table[index] = o;
        count++;

        // The set rehashes once more than 10/16 of the slots are used, for example at the 11th
        // element in a 16-slot table. The free slots this leaves keep findSlot() from ever facing
        // a full table.
        if (count > ((table.length * 10) / 16)) {
            rehash();
        }
        return true;
    }

    /**
     * Adds all the elements from the provided collection, returning true if any
     * elements were added.
     */
    public final boolean addAll(final Collection c) {
        boolean changed = false;
        for (final Object o : c) {
            changed |= add(o);
        }
        return changed;
    }

    /**
     * Removes an object from the set in time amortized constant O(1), returning
     * true iff the object was legal and was previously in the set.
     */
    public final boolean remove(final Object o) {
        if (o == null) {
            return false;
        }
        return removeAt(findSlot(o));

    }

    /**
     * Removes all the elements of the specified collection from the set,
     * returning true if any elements were changed/removed.
     */
    public final boolean removeAll(final Collection c) {
        boolean changed = false;
        for (final Object o : c) {
            changed |= this.remove(o);
        }
        return changed;
    }

    /**
     * Removes all elements from this set not in the specified collection,
     * returning true if any elements were changed/removed.
     * 
     * <p>
     * When the collection is not a Set and holds at least 20 elements, the
     * non-matching elements are first gathered into a separate array, so that
     * removal isn't happening in the very set which is being iterated over.
     * The collection passed in may contain objects which are not in this set,
     * so it is treated as a bag and not as a set.
     */
    public final boolean retainAll(final Collection c) {
        if (size() == 0) {
            return false;
        }

        int s;
        // The set is non-empty here, so clearing it always changes it and true is correct.
        if ((s = c.size()) <= 0) {
            clear();
            return true;
        }
        else if (!(c instanceof Set) && s >= 20) {
            // Too slow to ask the collection per element; use a deletion list.

            final boolean[] keeper = new boolean[table.length];
            final Iterator e = c.iterator();
            while (e.hasNext()) {
                keeper[findSlot(e.next())] = true;
            }

            // Gather the elements that are not kept
            final Object[] toRemove = new Object[table.length];
            s = 0;
            for (int x = 0; x < table.length; x++) {
                if (table[x] != null && !keeper[x]) {
                    toRemove[s++] = table[x];
                }
            }

            boolean changed = s > 0;
            for (int x = 0; x < s; x++) {
                this.remove(toRemove[x]);
            } // clean out deletion list

            return changed;
        } else {
            // This branch asks c.contains(), which matches by c's own rules rather than by
            // identity.
            boolean changed = false;
            for (int x = 0; x < table.length; x++) {
                if (table[x] != null && !(c.contains(table[x]))) {
                    changed = true;
                    removeAt(x);

                    // A shifted element now sits at x; check it again.
                    if (table[x] != null) {
                        x--;
                    }
                }
            }
            return changed;
        }
    }

    /**
     * Clears the set of all elements.
     */
    public final void clear() {
        Arrays.fill(table, null);
        count = 0;
    }

    /**
     * Returns the number of elements in this set.
     */
    public final int size() {
        return count;
    }

    /**
     * Returns true if the set is empty, otherwise false.
     */
    public final boolean isEmpty() {
        if (count == 0) {
            return true;
        }

        return false;
    }

    /**
     * Returns an Iterator of this set's elements. The iterator supports
     * removal while it is running.
     */
    public final Iterator iterator() {
        return new HashSetIterator(this);
    }

    /**
     * Returns a new array, in no particular order, of the set's elements.
     */
    public final Object[] toArray() {
        return toArray(new Object[count]);
    }

    /**
     * Returns an array, in no particular order, of the set's elements. A new
     * array is allocated if the given one is too small.
     */
    public final Object[] toArray(Object a[]) {
        // An array that is too small is replaced by a new one of the same component type, exactly
        // count long.
        if (a.length < count) {
            a =
                (Object[]) Array.newInstance(a.getClass().getComponentType(),
                    count);
        }

        int y = 0;
        Object x;
        for (int z = 0; z < table.length; z++) {
            if ((x = table[z]) != null) {
                a[y++] = x;
            }
        }

        // Every slot after the last element is nulled, not only the first.
        if (y < a.length) {
            // null out the remaining slots
            Arrays.fill(a, y, a.length, null);
        }
        return a;
    }

    /**
     * Returns true if the object is a set of identical size to this set and
     * containing all identical elements.
     */
    public final boolean equals(final Object o) {
        if (o == this) {
            return true;
        }

        if (!(o instanceof Set)) {
            return false;
        }

        final Set s = (Set) o;
        if (s.size() != count) {
            return false;
        }

        for (int i = 0; i < table.length; i++) {
            final Object x;
            // Membership is asked of the other set, so its own matching rules apply.
            if (((x = table[i]) != null) && !s.contains(x)) {
                return false;
            }

        }
        return true;

    }

    /**
     * Returns a hashcode for the set, which is calculated by adding the
     * hashcode of each element. This makes the hashcode of the OpenHashSet
     * equal to that of a HashSet containing the same elements.
     */
    public final int hashCode() {
        int retval = 0;
        Object a;
        for (int i = 0; i < table.length; i++) {
            if ((a = table[i]) != null) {
                // Uses hashCode() rather than the identity hash, so the sum is computed the same
                // way as for other Set implementations.
                retval += a.hashCode();
            }
        }
        return retval;
    }

    /**
     * Returns a String representation of the set.
     */
    public final String toString() {
        final StringBuilder builder = new StringBuilder();
        builder.append('[');
        boolean first = true;
        for (final Object a : table) {
            if (a == null) {
                continue;
            }
            if (first) {
                first = false;
            } else {
                builder.append(", ");
            }
            builder.append(a);
        }
        builder.append(']');
        return builder.toString();
    }

    /**
     * Finds the slot holding the given object, or else the empty slot where it
     * would be placed.
     */
    private int findSlot(final Object obj) {
        // The identity hash and == match by reference only. The search wraps around the table end
        // as in the map.
        int x = Hashing.identityHash(obj) & (table.length - 1);

        if (table[x] == null || table[x] == obj) {
            return x;
        }

        // search for the first open slot, or the existing slot.
        for (int y = x + 1; y < table.length; y++) {
            if (table[y] == null || table[y] == obj) {
                return y;
            }
        }
        for (int y = 0; y < x; y++) {
            if (table[y] == null || table[y] == obj) {
                return y;
            }
        }

        throw new IllegalStateException();
    }

    boolean removeAt(int x) {
        if (table[x] == null) {
            return false;
        } else {
            assert count > 0;

            table[x] = null;
            // reset this slot. We lost an element.
            count--;

            // But there are CLUSTERS which must be dealt with.
            // To determine if x is in a cluster, we examine the
            // elements following x.

            int cur = (x + 1) & (table.length - 1);
            // Backward-shift deletion: elements after the gap whose probe passed over x move back,
            // so findSlot() still reaches them. An empty slot ends the cluster.
            while (table[cur] != null) // i.e. if x is in a cluster
            {
                // for each element in the cluster, we attempt to re-seat the
                // element, noting that it may fill up the gap somehow.
                int y = Hashing.identityHash(table[cur]) & (table.length - 1);
                // Move when x lies cyclically in [y, cur). For example, with 16 slots and x at 14,
                // the element at cur 2 has home y 13. Since cur < y and x >= y, it moves to 14 and
                // slot 2 becomes the new gap.
                if ((cur > y && x >= y && x < cur)
                        || (cur < y && (x >= y || x < cur))) {
                    // Move the element into the gap at x.
                    table[x] = table[cur];
                    table[cur] = null;
                    x = cur;
                }
                cur = (cur + 1) & (table.length - 1);
            }
            return true;
        }
    }

    /**
     * Doubles the capacity and re-adds all elements.
     */
    private void rehash() {
        // Remember the old capacity.
        final int oldCapacity = table.length;

        // Double the capacity.
        final int newCapacity = oldCapacity << 1;

        // Do the rehash.
        count = 0;
        // count was reset because add() counts every element again. The doubled table stays under
        // its threshold, so the refill does not trigger another rehash.
        final Object[] oldTable = table;
        table = new Object[newCapacity];
        for (int y = 0; y < oldCapacity; y++) {
            final Object x;
            if ((x = oldTable[y]) != null) {
                add(x);
            }
        }
    }
}
