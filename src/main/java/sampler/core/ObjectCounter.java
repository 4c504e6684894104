/*
 * Counts occurrences of non-null objects in an open-addressing hash table made of parallel key and
 * count arrays, and tracks the number of distinct keys and the sum of all counts. increment uses
 * findSlot to locate a key, doubling the arrays through rehash when the table grows too full.
 * getSortedEntries copies the live slots into CountEntry objects sorted with CountDescComparator.
 */
package sampler.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import sampler.MathUtil;

public class ObjectCounter {
  private int counts[];
  private Object keys[];
  public int size;
  public int totalCount;

  public ObjectCounter() {
    this(160);
  }

  private ObjectCounter(int initialSize) {
    // The capacity must be a power of two because findSlot masks the hash with length minus one.
    int capacity = MathUtil.nextPowerOfTwo(MathUtil.ceilToTens(initialSize));
    counts = new int[capacity];
    keys = new Object[capacity];
  }

  public final int increment(Object element, int count) {
    if (element == null) {
      throw new IllegalArgumentException((new StringBuilder()).append("invalid key: ").append(element).toString());
    }
    if (count <= 0) {
      throw new IllegalArgumentException("count has to be > 0");
    }
    totalCount += count;
    int i = findSlot(element);
    if (keys[i] == null) {
      counts[i] = count;
      keys[i] = element;
      size++;
      // With 256 slots, growth happens when the 161st distinct key arrives, so free slots always
      // remain for probing.
      if (size > 10 * keys.length / 16) {
        rehash();
      }
      return count;
    } else {
      // For a key already present, this returns the new running total.
      return counts[i] += count;
    }
  }

  public final List getSortedEntries() {
    ArrayList entries = new ArrayList(size);
    for (int i = 0; i < keys.length; i++) {
      Object k = keys[i];
      if (k != null) {
        int c = counts[i];
        assert c > 0;
        entries.add(new CountEntry(k, c));
      }
    }

    assert entries.size() == size;
    Collections.sort(entries, new CountDescComparator());
    return entries;
  }

  private int findSlot(Object key) {
    // The mask also turns a negative hash into a valid index.
    int i = Hashing.hash(key) & keys.length - 1;
    if (keys[i] == null || keys[i].equals(key)) {
      return i;
    }
    // Linear probing wraps to index zero; the load limit keeps a free slot, so the exception below
    // is not reached.
    for (int j = i + 1; j < keys.length; j++) {
      if (keys[j] == null || keys[j].equals(key)) {
        return j;
      }
    }

    for (int j = 0; j < i; j++) {
      if (keys[j] == null || keys[j].equals(key)) {
        return j;
      }
    }

    throw new IllegalStateException();
  }

  private void rehash() {
    Object oldKeys[] = keys;
    int oldCounts[] = counts;
    int newSize = keys.length << 1;
    keys = new Object[newSize];
    counts = new int[newSize];
    // Both totals are reset because increment adds to them again as each old entry is reinserted.
    size = 0;
    totalCount = 0;
    for (int i = 0; i < oldKeys.length; i++) {
      if (oldKeys[i] != null) {
        increment(oldKeys[i], oldCounts[i]);
      }
    }

  }

}
