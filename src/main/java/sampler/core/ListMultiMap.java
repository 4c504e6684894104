/*
 * Groups values under keys by mapping each key to an ArrayList, with an OpenHashMap doing the key
 * lookup.
 */
package sampler.core;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class ListMultiMap {
  private final Map map;

  public ListMultiMap() {
    this(new OpenHashMap());
  }

  private ListMultiMap(Map map) {
    this.map = map;
  }

  /**
   * Returns null for an absent key when create is false; otherwise returns the stored list, adding
   * an empty one first if needed.
   */
  public final List getOrCreateList(Object key, boolean create) {
    List list = (List)map.get(key);
    if (list == null) {
      if (!create) {
        return null;
      }
      list = new ArrayList();
      map.put(key, list);
    }
    return list;
  }
}
