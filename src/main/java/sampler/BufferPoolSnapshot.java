/*
 * Copies a buffer pool's name, buffer count, used memory and total capacity into final fields when
 * constructed, so the snapshot stays fixed while the live pool keeps changing.
 */
package sampler;

import java.lang.management.BufferPoolMXBean;

public final class BufferPoolSnapshot {
  public final String name;
  public final long count;
  public final long memoryUsed;
  public final long totalCapacity;

  public BufferPoolSnapshot(BufferPoolMXBean pool) {
    this(pool.getName(), pool.getCount(), pool.getMemoryUsed(), pool.getTotalCapacity());
  }

  private BufferPoolSnapshot(String name, long count, long memoryUsed, long totalCapacity) {
    this.name = name;
    this.count = count;
    this.memoryUsed = memoryUsed;
    this.totalCapacity = totalCapacity;
  }
}
