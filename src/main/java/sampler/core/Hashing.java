package sampler.core;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

final class Hashing {
  public static int mix64(long z) {
    z = (z ^ z >>> 33) * 0xff51afd7ed558ccdL;
    z = (z ^ z >>> 33) * 0xc4ceb9fe1a85ec53L;
    return (int)(z ^ z >>> 33);
  }

  /**
   * Spreads hashCode bits so that a power-of-two mask also sees the high bits; null throws.
   */
  public static int hash(Object object) {
    int i = object.hashCode();
    i = (i ^ i >>> 16) * 0x85ebca6b;
    i = (i ^ i >>> 13) * 0xc2b2ae35;
    i = i ^ i >>> 16;
    return i;
	}
  
  public static int identityHash(Object object) {
    return System.identityHashCode(object);
	}

  // The cluster at a table's start, before index: removing the entry at index may move one of them up past it.
  static Set clusterStart(Object[] table, int index) {
    Set head = Collections.newSetFromMap(new IdentityHashMap());
    for (int i = 0; i < index && table[i] != null; i++) {
      head.add(table[i]);
    }
    return head;
  }

  // Adds to movedUp those of head that the removal took out of the table's start.
  static void addMovedUp(Set head, Object[] table, Set movedUp) {
    // Any head entry no longer in the first head.size() slots was moved by the removal.
    for (int i = 0, n = head.size(); i < n; i++) {
      head.remove(table[i]);
    }
    movedUp.addAll(head);
  }
}
