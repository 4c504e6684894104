/*
 * Keeps a set of non-null objects in one array using open addressing with linear probing. findSlot
 * starts at the element's mixed hash masked to the table length and walks forward, wrapping once,
 * to the first empty slot or equal element. add doubles the table once it is more than
 * ten-sixteenths full, so an empty slot always exists and every probe ends. Removal shifts later
 * chain entries back into the gap instead of leaving markers, so lookups may stop at the first
 * null.
 */
package sampler.core;

import java.lang.reflect.Array;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.Set;

import sampler.MathUtil;

public final class OpenHashSet implements Set {
  private int count;
  /**
   * Null marks an empty slot; the length must stay a power of two, because every index is taken as
   * hash & (length - 1).
   */
  Object table[];

  public OpenHashSet() {
    table = new Object[MathUtil.nextPowerOfTwo(MathUtil.ceilToTens(160))];
  }

  public final boolean contains(Object element) {
    if (element == null) {
      return false;
    }
    int slot = findSlot(element);
    if (table[slot] != null) {
      return true;
    } else {
      return false;
    }
  }

  public final boolean containsAll(Collection c) {
    for (Iterator iterator = c.iterator(); iterator.hasNext();) {
      Object o = iterator.next();
      if (!contains(o)) {
        return false;
      }
    }

    return true;
  }

  public final boolean add(Object element) {
    if (element == null) {
      throw new NullPointerException();
    }
    int slot = findSlot(element);
    if (table[slot] == null) {
      table[slot] = element;
      count++;
      // The check runs after the insert, so for a 256-slot table the 161st element triggers
      // growth, since 10 * 256 / 16 = 160.
      if (count > 10 * table.length / 16) {
        resize();
      }
      return true;
    } else {
      return false;
    }
  }

  public final boolean addAll(Collection c) {
    boolean changed = false;
    for (Iterator iterator = c.iterator(); iterator.hasNext();) {
      Object e = iterator.next();
      changed |= add(e);
    }

    return changed;
  }

  public final boolean remove(Object element) {
    if (element == null) {
      return false;
    }
    int slot = findSlot(element);
    return removeAt(slot);
  }

  public final boolean removeAll(Collection c) {
    boolean changed = false;
    for (Iterator iterator = c.iterator(); iterator.hasNext();) {
      Object e = iterator.next();
      changed |= remove(e);
    }

    return changed;
  }

  public final boolean retainAll(Collection c) {
    boolean changed = false;
    if (!isEmpty()) {
      int otherSize = c.size();
      if (otherSize <= 0) {
        clear();
        changed = true;
      } else if (!(c instanceof Set) && otherSize >= 20) {
        boolean retained[] = new boolean[table.length];
        Object element;
        for (Iterator iterator = c.iterator(); iterator.hasNext(); retained[findSlot(element)] = true) {
          element = iterator.next();
        }

        // Elements to drop are gathered first and removed afterwards, because each removal can
        // shift entries between slots and misalign the marks made against the old positions.
        int removeCount = 0;
        Object removeBuffer[] = new Object[table.length];
        for (int i = 0; i < table.length; i++) {
          Object o = table[i];
          if (o != null && !retained[i]) {
            removeBuffer[removeCount] = o;
            removeCount++;
          }
        }

        changed = removeCount > 0;
        for (int i = 0; i < removeCount; i++) {
          Object o = removeBuffer[i];
          remove(o);
        }

      } else {
        // removeAt may have shifted a later entry into slot i, so i steps back and that slot is
        // examined again.
        int i = 0;
        while (i < table.length) {
          Object o = table[i];
          if (o != null && !c.contains(o)) {
            changed = true;
            removeAt(i);
            if (table[i] != null) {
              i--;
            }
          }
          i++;
        }
      }
    }
    return changed;
  }

  public final void clear() {
    Arrays.fill(table, null);
    count = 0;
  }

  public final int size() {
    return count;
  }

  public final boolean isEmpty() {
    if (count == 0) {
      return true;
    } else {
      return false;
    }
  }

  public final Iterator iterator() {
    return new ArraySetIterator(this);
  }

  public final Object[] toArray() {
    return toArray(new Object[count]);
  }

  public final Object[] toArray(Object array[]) {
    if (array.length < count) {
      array = (Object[]) Array.newInstance(array.getClass().getComponentType(), count);
    }
    int k = 0;
    for (int i = 0; i < table.length; i++) {
      Object o = table[i];
      if (o != null) {
        array[k++] = o;
      }
    }

    if (k < array.length) {
      Arrays.fill(array, k, array.length, null);
    }
    return array;
  }

  public final boolean equals(Object other) {
    if (other == this) {
      return true;
    }
    if (!(other instanceof Set)) {
      return false;
    }
    Set otherSet = (Set) other;
    if (otherSet.size() != count) {
      return false;
    }
    for (int i = 0; i < table.length; i++) {
      Object o = table[i];
      if (o != null && !otherSet.contains(o)) {
        return false;
      }
    }

    return true;
  }

  public final int hashCode() {
    int h = 0;
    for (int i = 0; i < table.length; i++) {
      Object o = table[i];
      if (o != null) {
        h += o.hashCode();
      }
    }

    return h;
  }

  public final String toString() {
    StringBuilder b = new StringBuilder();
    b.append('[');
    boolean first = true;
    for (Object o : table) {
      if (o != null) {
        if (first) {
          first = false;
        } else {
          b.append(", ");
        }
        b.append(o);
      }
    }

    b.append(']');
    return b.toString();
  }

  /**
   * Scans from the home slot to the end, then from the start to just before home; the exception
   * needs a table with no empty slot, which the growth threshold in add rules out.
   */
  private int findSlot(Object element) {
    int i = Hashing.hash(element) & table.length - 1;
    if (table[i] == null || table[i].equals(element)) {
      return i;
    }
    for (int j = i + 1; j < table.length; j++) {
      if (table[j] == null || table[j].equals(element)) {
        return j;
      }
    }

    for (int j = 0; j < i; j++) {
      if (table[j] == null || table[j].equals(element)) {
        return j;
      }
    }

    throw new IllegalStateException();
  }

  // Clears the slot and moves later entries of the probe chain back into the gap.
  boolean removeAt(int i) {
    if (table[i] == null) {
      return false;
    }
    assert count > 0;
    table[i] = null;
    count--;
    for (int j = i + 1 & table.length - 1; table[j] != null; j = j + 1 & table.length - 1) {
      int slotInsert = Hashing.hash(table[j]) & table.length - 1;
      // An entry may fill the gap only if the gap lies cyclically between its home slot and its
      // current slot; otherwise a probe from its home would stop at the new null first. In an
      // 8-slot table with the gap at 3, an entry at 4 with home 2 moves to 3 and slot 4 becomes
      // the gap, while an entry at 5 with home 5 stays.
      if (j > slotInsert && i >= slotInsert && i < j || j < slotInsert && (i >= slotInsert || i < j)) {
        table[i] = table[j];
        table[j] = null;
        i = j;
      }
    }

    return true;
  }

  /**
   * Every entry is re-added through add, because home slots depend on the new mask; count is reset
   * so that add recounts. The rebuilt table stays under the new threshold, so no nested resize
   * happens.
   */
  private void resize() {
    Object oldTable[] = table;
    int newSize = table.length << 1;
    count = 0;
    table = new Object[newSize];
    for (int i = 0; i < oldTable.length; i++) {
      Object o = oldTable[i];
      if (o != null) {
        add(o);
      }
    }

  }
}
