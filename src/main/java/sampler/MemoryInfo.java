/*
 * Reads the platform management beans once in the constructor and keeps the results in final
 * fields, so the object never changes later. Heap, thread and processor figures come from the
 * standard beans. Swap, physical memory, virtual memory and CPU time need the com.sun.management
 * extension of the OS bean. Descriptor counts need its Unix variant. One BufferPoolSnapshot per
 * buffer pool and one GcSnapshot per collector are added in the order the factory returns the
 * beans.
 */
package sampler;

import java.lang.management.BufferPoolMXBean;
import java.lang.management.GarbageCollectorMXBean;
import java.lang.management.ManagementFactory;
import java.lang.management.MemoryMXBean;
import java.lang.management.MemoryUsage;
import java.lang.management.OperatingSystemMXBean;
import java.lang.management.ThreadMXBean;
import java.util.ArrayList;
import java.util.List;

/**
 * Memory, thread and system figures of the running JVM, taken on construction.
 * Figures the platform doesn't report are -1.
 */
public final class MemoryInfo {
  /**
   * Each MemoryUsage holds init, used, committed and max in bytes, and its max is -1 when no limit
   * is defined.
   */
  public final MemoryUsage heapUsage;
  public final MemoryUsage nonHeapUsage;
  public final int threadCount;
  public final int daemonThreadCount;
  public final int peakThreadCount;
  /**
   * Counts every thread started since the JVM began, including ones that have ended, unlike
   * threadCount, which counts only live threads.
   */
  public final long totalStartedThreadCount;
  public final long committedVirtualMemory;
  public final long totalSwapSpace;
  public final long freeSwapSpace;
  public final long openFileDescriptors;
  public final long maxFileDescriptors;
  public final long totalPhysicalMemory;
  public final long freePhysicalMemory;
  /**
   * In nanoseconds, as the com.sun.management bean reports it, or -1 when that bean is missing.
   */
  public final long processCpuTime;
  public final int availableProcessors;
  /**
   * Raw lists, filled only in the constructor: bufferPools with BufferPoolSnapshot, gcSnapshots
   * with GcSnapshot.
   */
  public final List bufferPools = new ArrayList();
  public final List gcSnapshots = new ArrayList();

  public MemoryInfo() {
    MemoryMXBean memory = ManagementFactory.getMemoryMXBean();
    heapUsage = memory.getHeapMemoryUsage();
    nonHeapUsage = memory.getNonHeapMemoryUsage();

    ThreadMXBean threads = ManagementFactory.getThreadMXBean();
    threadCount = threads.getThreadCount();
    daemonThreadCount = threads.getDaemonThreadCount();
    peakThreadCount = threads.getPeakThreadCount();
    totalStartedThreadCount = threads.getTotalStartedThreadCount();

    OperatingSystemMXBean os = ManagementFactory.getOperatingSystemMXBean();
    availableProcessors = os.getAvailableProcessors();
    // The standard OperatingSystemMXBean lacks these getters, so they are read only when the bean
    // also implements the com.sun.management interface.
    if (os instanceof com.sun.management.OperatingSystemMXBean) {
      com.sun.management.OperatingSystemMXBean system = (com.sun.management.OperatingSystemMXBean)os;
      committedVirtualMemory = system.getCommittedVirtualMemorySize();
      totalSwapSpace = system.getTotalSwapSpaceSize();
      freeSwapSpace = system.getFreeSwapSpaceSize();
      totalPhysicalMemory = system.getTotalPhysicalMemorySize();
      freePhysicalMemory = system.getFreePhysicalMemorySize();
      processCpuTime = system.getProcessCpuTime();
    } else {
      committedVirtualMemory = -1;
      totalSwapSpace = -1;
      freeSwapSpace = -1;
      totalPhysicalMemory = -1;
      freePhysicalMemory = -1;
      processCpuTime = -1;
    }
    // The Unix interface is checked separately because a bean can have the com.sun.management
    // figures without the descriptor counts.
    if (os instanceof com.sun.management.UnixOperatingSystemMXBean) {
      com.sun.management.UnixOperatingSystemMXBean unix = (com.sun.management.UnixOperatingSystemMXBean)os;
      openFileDescriptors = unix.getOpenFileDescriptorCount();
      maxFileDescriptors = unix.getMaxFileDescriptorCount();
    } else {
      openFileDescriptors = -1;
      maxFileDescriptors = -1;
    }

    for (BufferPoolMXBean pool : ManagementFactory.getPlatformMXBeans(BufferPoolMXBean.class)) {
      bufferPools.add(new BufferPoolSnapshot(pool));
    }
    for (GarbageCollectorMXBean gc : ManagementFactory.getGarbageCollectorMXBeans()) {
      gcSnapshots.add(new GcSnapshot(gc));
    }
  }
}
