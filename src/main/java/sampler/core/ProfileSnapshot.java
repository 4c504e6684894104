/*
 * Holds one profiling snapshot's values in public final fields and provides static writers that
 * serialize its parts onto a DataOutputStream. The writers keep no state. Each emits a fixed field
 * order and puts the size before each collection it writes. Most whole numbers go through
 * Compressor's signed or unsigned writers and strings through writeString, so a reader must
 * consume the bytes in the same order. Optional parts are announced first, by a boolean or a bit
 * mask, ahead of the values they govern.
 */
package sampler.core;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import sampler.BufferPoolSnapshot;
import sampler.Compressor;
import sampler.FrameRecord;
import sampler.GcSnapshot;
import sampler.MemoryInfo;
import sampler.MonitorRecord;
import sampler.ProcessStats;
import sampler.SampleBatch;
import sampler.SampleKey;
import sampler.SamplingResult;
import sampler.StackSample;
import sampler.StringIndex;
import sampler.TextUtil;
import sampler.ThreadNode;
import sampler.ThreadRecord;
import sampler.ThreadRecord2;

/**
 * Every field is set once by the constructor; the arrays, lists, maps and Properties are held as
 * the passed references, so their contents can still change after construction.
 */
public class ProfileSnapshot {
  public final String name;
  
  public final String jvmName;
  public final String jvmVersion;
  public final Date timestamp;
  public final boolean finished;
  public final String hostName;
  public final Properties properties;
  public final String[] arguments;
  public final boolean truncated;
  /**
   * These two are boxed, so unlike the int fields they may hold null.
   */
  public final Integer processId;
  public final Integer maxDepth;
  public final int interval;
  public final long durationMillis;

  public final double[] cpuSamples;
  public final double[] memorySamples;
  public final int[] sampleCounts;
  public final double[] gcTimes;
  public final double[] heapSizes;

  public final double[] loadAverages;
  public final int[] threadStates;
  public final int processorCount;
  public final ThreadRecord2[] frames;

  public final double ratio;
  public final String[] labels;

  public final MemoryInfo memoryUsage;
  public final StringIndex callTree;
  public final List threads;
  public final List monitors;
  public final Map environment;
  public final SampleBatch classTable;
  public final int sampleCount;
  public final SamplingResult stats;

  /**
   * Assigns all thirty-two arguments directly, with no null checks or copies; the five double[]
   * parameters share a type, so swapping two of them still compiles.
   */
  public ProfileSnapshot(String name, String jvmName, String jvmVersion,
    Date timestamp, boolean finished, String hostName, Properties properties,
    String arguments[], boolean truncated, Integer processId, Integer maxDepth,
    int interval, long durationMillis, double cpuSamples[],
    double memorySamples[], int sampleCounts[], double gcTimes[],
    double heapSizes[], double loadAverages[], int threadStates[],
    int processorCount, ThreadRecord2 frames[], double ratio, String labels[],
    MemoryInfo memoryUsage, StringIndex callTree, List threads, List monitors,
    Map environment, SampleBatch classTable, int sampleCount, SamplingResult stats) {

    this.name = name;
    this.jvmName = jvmName;
    this.jvmVersion = jvmVersion;
    this.timestamp = timestamp;
    this.finished = finished;
    this.hostName = hostName;
    this.properties = properties;
    this.arguments = arguments;
    this.truncated = truncated;
    this.processId = processId;
    this.maxDepth = maxDepth;
    this.interval = interval;
    this.durationMillis = durationMillis;

    this.cpuSamples = cpuSamples;
    this.memorySamples = memorySamples;
    this.sampleCounts = sampleCounts;
    this.gcTimes = gcTimes;
    this.heapSizes = heapSizes;

    this.loadAverages = loadAverages;
    this.threadStates = threadStates;
    this.processorCount = processorCount;
    this.frames = frames;
    this.ratio = ratio;
    this.labels = labels;

    this.memoryUsage = memoryUsage;
    this.callTree = callTree;
    this.threads = threads;
    this.monitors = monitors;
    this.environment = environment;
    this.classTable = classTable;
    this.sampleCount = sampleCount;
    this.stats = stats;
  }

  /**
   * Writes the entry count, then each key and value in the Hashtable's iteration order; a
   * non-String key or value throws ClassCastException partway through the output.
   */
  public static void writeProperties(Properties properties, DataOutputStream stream)
    throws IOException {
    Compressor.writeUnsigned(stream, properties.size());
    for (Map.Entry entry : properties.entrySet()) {
      String key = (String)entry.getKey();
      String val = (String)entry.getValue();
      writeString(key, stream);
      writeString(val, stream);
    }

  }

  /**
   * The leading boolean tells null from empty: null writes only false, an empty array writes true
   * and a zero count, and a one-element array writes true, 1, then the string.
   */
  public static void writeStrings(String array[], DataOutputStream stream)
    throws IOException {
    stream.writeBoolean(array != null);
    if (array == null) {
      return;
    }
    Compressor.writeUnsigned(stream, array.length);
    for (String item : array) {
      writeString(item, stream);
    }

  }

  /**
   * A null array throws before anything is written; each value goes through the unsigned writer.
   */
  public static void writeInts(int array[], DataOutputStream stream)
    throws IOException {
    Compressor.writeUnsigned(stream, array.length);
    for (int item : array) {
      Compressor.writeUnsigned(stream, item);
    }

  }

  /**
   * After the length, each double takes the eight bytes of DataOutputStream.writeDouble.
   */
  public static void writeDoubles(double array[], DataOutputStream stream)
    throws IOException {
    Compressor.writeUnsigned(stream, array.length);
    for (double item : array) {
      stream.writeDouble(item);
    }

  }

  /**
   * Unlike writeStrings, null is written as count 0, so a reader sees an empty array. Each record
   * is eleven fields in fixed order, with a null threadName or threadGroup written as an empty
   * string.
   */
  public static void writeFrames(ThreadRecord2 array[], DataOutputStream stream)
    throws IOException {
    if (array == null) {
      Compressor.writeUnsigned(stream, 0);
      return;
    }
    Compressor.writeUnsigned(stream, array.length);
    for (ThreadRecord2 record : array) {
      Compressor.writeSigned(stream, record.threadId);
      writeString((record.threadName != null) ? record.threadName : "", stream);
      Compressor.writeSigned(stream, record.priority);
      Compressor.writeSigned(stream, record.state);
      Compressor.writeSigned(stream, record.groupId);
      Compressor.writeSigned(stream, record.startTime);
      writeString((record.threadGroup != null) ? record.threadGroup : "", stream);
      Compressor.writeSigned(stream, record.cpuTime);
      Compressor.writeSigned(stream, record.userTime);
      Compressor.writeSigned(stream, record.depth);
      Compressor.writeSigned(stream, record.frameCount);
    }

  }

  /**
   * Same layout as writeStrings but without the presence flag, so the array must not be null.
   */
  public static void writeStringsNonNull(String array[], DataOutputStream stream)
    throws IOException {
    Compressor.writeUnsigned(stream, array.length);
    for (String item : array) {
      writeString(item, stream);
    }

  }

  /**
   * Writes the heap and then the non-heap init, used, committed and max, then the thread and
   * process figures, then the buffer pools and collectors, each list preceded by its size.
   */
  public static void writeMemoryUsage(MemoryInfo usage, DataOutputStream stream)
    throws IOException {
    Compressor.writeSigned(stream, usage.heapUsage.getInit());
    Compressor.writeUnsigned(stream, usage.heapUsage.getUsed());
    Compressor.writeUnsigned(stream, usage.heapUsage.getCommitted());
    Compressor.writeSigned(stream, usage.heapUsage.getMax());
    Compressor.writeSigned(stream, usage.nonHeapUsage.getInit());
    Compressor.writeUnsigned(stream, usage.nonHeapUsage.getUsed());
    Compressor.writeUnsigned(stream, usage.nonHeapUsage.getCommitted());
    Compressor.writeSigned(stream, usage.nonHeapUsage.getMax());
    Compressor.writeUnsigned(stream, usage.threadCount);
    Compressor.writeUnsigned(stream, usage.daemonThreadCount);
    Compressor.writeUnsigned(stream, usage.peakThreadCount);
    Compressor.writeUnsigned(stream, usage.totalStartedThreadCount);
    Compressor.writeSigned(stream, usage.committedVirtualMemory);
    Compressor.writeSigned(stream, usage.totalSwapSpace);
    Compressor.writeSigned(stream, usage.freeSwapSpace);
    Compressor.writeSigned(stream, usage.openFileDescriptors);
    Compressor.writeSigned(stream, usage.maxFileDescriptors);
    Compressor.writeSigned(stream, usage.totalPhysicalMemory);
    Compressor.writeSigned(stream, usage.freePhysicalMemory);
    Compressor.writeSigned(stream, usage.processCpuTime);
    Compressor.writeUnsigned(stream, usage.availableProcessors);
    Compressor.writeUnsigned(stream, usage.bufferPools.size());
    BufferPoolSnapshot snapshot;
    // The update clause writes totalCapacity after the body, so each pool appears as name, count,
    // memoryUsed, totalCapacity.
    for (Iterator iterator = usage.bufferPools.iterator(); iterator.hasNext(); Compressor
      .writeUnsigned(stream, snapshot.totalCapacity)) {
      snapshot = (BufferPoolSnapshot)iterator.next();
      writeString(snapshot.name, stream);
      Compressor.writeUnsigned(stream, snapshot.count);
      Compressor.writeSigned(stream, snapshot.memoryUsed);
    }

    Compressor.writeUnsigned(stream, usage.gcSnapshots.size());
    GcSnapshot gcSnapshots;
    // Each collector is written as its name, collection count and time, then its pool-name count
    // and the names; each name is written in the inner loop's update clause.
    for (Iterator iterator1 = usage.gcSnapshots.iterator(); iterator1.hasNext();) {
      gcSnapshots = (GcSnapshot)iterator1.next();
      writeString(gcSnapshots.name, stream);
      Compressor.writeSigned(stream, gcSnapshots.collectionCount);
      Compressor.writeSigned(stream, gcSnapshots.collectionTime);
      Compressor.writeUnsigned(stream, gcSnapshots.memoryPoolNames.size());
      String poolName;
      for (Iterator iterator2 = gcSnapshots.memoryPoolNames.iterator(); iterator2
        .hasNext(); writeString(poolName, stream)) {
        poolName = (String)iterator2.next();
      }

    }

  }

  /**
   * Writes the key count, then the keys in list order, with list index id - 1 as id runs from 1 to
   * n; each key is its name, lineNumber, then the count and values of its frame ids.
   */
  public static void writeCallTree(StringIndex root, DataOutputStream out)
    throws IOException {
    int n = root.strings.size();
    Compressor.writeUnsigned(out, n);
    for (int id = 1; id <= n; id++) {
      if (id < 0) {
        throw new IllegalArgumentException("invalid id: ".concat(String.valueOf(id)));
      }
      SampleKey k;
      if (id == 0) {
        k = null;
      } else if (id > root.strings.size()) {
        k = null;
      } else {
        k = (SampleKey)root.strings.get(id - 1);
      }
      writeString(k.name, out);
      Compressor.writeUnsigned(out, k.lineNumber);
      Compressor.writeUnsigned(out, k.frameIds.length);
      for (int cid : k.frameIds) {
        Compressor.writeUnsigned(out, cid);
      }

    }

  }

  /**
   * A bit mask before each thread tells the reader which optional parts follow: 1 for blockerName,
   * 2 for ownerName, 4 for rawStack. A thread with a blocker and a raw stack but no owner writes
   * 5.
   */
  public static void writeThreads(List threads, DataOutputStream stream)
    throws IOException {
    Compressor.writeUnsigned(stream, threads.size());
    ThreadRecord t;
    for (Iterator iterator = threads.iterator(); iterator.hasNext();) {
      t = (ThreadRecord)iterator.next();
      int mask = 0;
      if (t.blockerName != null) {
        mask |= 1;
      }
      if (t.ownerName != null) {
        mask |= 2;
      }
      if (t.rawStack != null) {
        mask |= 4;
      }
      Compressor.writeUnsigned(stream, mask);
      writeString(t.name, stream);
      writeString(t.groupName, stream);
      if (t.blockerName != null) {
        writeString(t.blockerName, stream);
      }
      // writeByte keeps only the low eight bits of stateCode.
      stream.writeByte(t.stateCode);
      writeString(t.className, stream);
      Compressor.writeUnsigned(stream, t.depth);
      if (t.ownerName != null) {
        writeString(t.ownerName, stream);
      }
      if (t.rawStack != null) {
        stream.write(t.rawStack);
      }
      Compressor.writeUnsigned(stream, t.tags.size());
      for (Iterator tagIterator = t.tags.iterator(); tagIterator.hasNext();) {
        writeString((String)tagIterator.next(), stream);
      }
    }

  }

  /**
   * Writes the monitor count, then each monitor's class name and entry count.
   */
  public static void writeMonitors(List monitors, DataOutputStream stream)
    throws IOException {
    Compressor.writeUnsigned(stream, monitors.size());
    MonitorRecord m;
    for (Iterator iterator = monitors.iterator(); iterator.hasNext();) {
      m = (MonitorRecord)iterator.next();
      writeString(m.className, stream);
      Compressor.writeUnsigned(stream, m.entries.size());
      // Each entry is written as three empty strings.
      for (Iterator iterator1 = m.entries.iterator(); iterator1.hasNext();) {
        // The entries are still iterated so that the number of placeholder triples matches the
        // count written above.
        iterator1.next();
        writeString("", stream);
        writeString("", stream);
        writeString("", stream);
      }

    }

  }

  /**
   * The key is written in the body and its value in the update clause, so the pairs come out as
   * key, value.
   */
  public static void writeMap(Map map, DataOutputStream stream) throws IOException {
    Compressor.writeUnsigned(stream, map.size());
    Map.Entry e;
    for (Iterator iterator = map.entrySet().iterator(); iterator.hasNext(); writeString(
      (String)e.getValue(), stream)) {
      e = (Map.Entry)iterator.next();
      writeString((String)e.getKey(), stream);
    }

  }

  /**
   * The truncated flag goes out first and decides for the whole table whether the optional detail
   * fields are present, so a reader needs it before parsing any thread.
   */
  public static void writeClassTable(SampleBatch agg, DataOutputStream stream)
    throws IOException {
    boolean withDetails = agg.truncated;
    stream.writeBoolean(withDetails);
    Compressor.writeUnsigned(stream, agg.samples.size());
    ThreadNode threadStats;
    // Each thread is its id, name, priority and state, then three counted lists: child stacks,
    // frame records and process stats.
    for (Iterator iterator = agg.samples.iterator(); iterator.hasNext();) {
      threadStats = (ThreadNode)iterator.next();
      Compressor.writeSigned(stream, threadStats.threadId);
      writeString(threadStats.threadName, stream);
      Compressor.writeUnsigned(stream, threadStats.priority);
      Compressor.writeUnsigned(stream, threadStats.state);
      Compressor.writeUnsigned(stream, threadStats.children.size());
      StackSample stack;
      for (Iterator iterator1 = threadStats.children.iterator(); iterator1
        .hasNext();) {
        stack = (StackSample)iterator1.next();
        Compressor.writeSigned(stream, stack.threadId);
        Compressor.writeSigned(stream, stack.depth);
        // Start and end indexes appear only in detailed output.
        if (withDetails) {
          Compressor.writeUnsigned(stream, stack.startIndex);
          Compressor.writeUnsigned(stream, stack.endIndex);
        }
        Compressor.writeUnsigned(stream, stack.frames.length);
        for (FrameRecord frameRecord : stack.frames) {
          writeFrameRecord(frameRecord, withDetails, stream);
        }

        Compressor.writeUnsigned(stream, stack.metrics.length);
        for (ProcessStats metric : stack.metrics) {
          writeProcessStats(metric, withDetails, stream);
        }

      }

      Compressor.writeUnsigned(stream, threadStats.samples.size());
      FrameRecord info;
      for (Iterator iterator2 = threadStats.samples.iterator(); iterator2
        .hasNext(); writeFrameRecord(info, withDetails, stream)) {
        info = (FrameRecord)iterator2.next();
      }

      Compressor.writeUnsigned(stream, threadStats.traces.size());
      ProcessStats timing;
      for (Iterator iterator3 = threadStats.traces.iterator(); iterator3
        .hasNext(); writeProcessStats(timing, withDetails, stream)) {
        timing = (ProcessStats)iterator3.next();
      }

    }

  }

  /**
   * The leaf flag is always written; depth and count follow only for a leaf in detailed output, so
   * a leaf written without details ends after nodeId, parentId, start, end and true.
   */
  private static void writeFrameRecord(FrameRecord info, boolean withDetails,
    DataOutputStream stream) throws IOException {
    Compressor.writeSigned(stream, info.nodeId);
    Compressor.writeSigned(stream, info.parentId);
    Compressor.writeSigned(stream, info.start);
    Compressor.writeUnsigned(stream, info.end);
    stream.writeBoolean(info.leaf);
    if (info.leaf && withDetails) {
      Compressor.writeUnsigned(stream, info.depth);
      Compressor.writeUnsigned(stream, info.count);
    }
  }

  /**
   * Three doubles, the count and the enabled flag are always written; depth and index follow only
   * when both enabled and withDetails are true.
   */
  private static void writeProcessStats(ProcessStats details,
    boolean withDetails, DataOutputStream stream) throws IOException {
    stream.writeDouble(details.mean);
    stream.writeDouble(details.min);
    stream.writeDouble(details.max);
    Compressor.writeUnsigned(stream, details.count);
    stream.writeBoolean(details.enabled);
    if (details.enabled && withDetails) {
      Compressor.writeUnsigned(stream, details.depth);
      Compressor.writeUnsigned(stream, details.index);
    }
  }

  /**
   * The prefix is the length of the byte array from TextUtil.toUtf8Bytes, not the string's char
   * count, so a character that becomes several bytes adds several to it.
   */
  public static void writeString(String str, DataOutputStream stream)
    throws IOException {
    byte data[] = TextUtil.toUtf8Bytes(str);
    Compressor.writeUnsigned(stream, data.length);
    stream.write(data);
  }

}
