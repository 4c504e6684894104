/*
 * Keeps a map from strings to Integer indices beside a list of strings, both presized to 256;
 * getIndex returns null for a name not in the map.
 */
package sampler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StringIndex {
  public final Map indexMap = new HashMap(256);
  public final List strings = new ArrayList(256);

  public final Integer getIndex(String name) {
    return (Integer)indexMap.get(name);
  }

  public static final int[] emptyInts = new int[0];

}
