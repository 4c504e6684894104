/*
 * Records a garbage collector's name, memory pool names, collection count and accumulated
 * collection time at construction, giving a fixed reading that later collections don't alter.
 */
package sampler;

import java.lang.management.GarbageCollectorMXBean;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class GcSnapshot {
  public final String name;
  public final List memoryPoolNames;
  public final long collectionCount;
  public final long collectionTime;

  public GcSnapshot(GarbageCollectorMXBean gc) {
    // The pool-name array is copied into a fresh ArrayList, so the snapshot holds its own list.
    this(gc.getName(), new ArrayList(Arrays.asList(gc.getMemoryPoolNames())), gc.getCollectionCount(), gc.getCollectionTime());
  }

  private GcSnapshot(String name, List memoryPoolNames, long collectionCount, long collectionTime) {
    this.name = name;
    this.memoryPoolNames = memoryPoolNames;
    this.collectionCount = collectionCount;
    this.collectionTime = collectionTime;
  }
}
