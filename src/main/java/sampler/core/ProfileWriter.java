/*
 * Serializes a SamplingResult into a binary chunked profile: a fixed header, one profile chunk
 * compressed by Compressor.compress and preceded by both its sizes, and a zero terminator.
 * writeProfile writes a table of unique frame names, then for each thread its call tree as
 * fixed-size records laid out breadth-first, followed by timing totals. countNodes must compute
 * the size of the tree section before writeNodes emits it, because that size is written ahead of
 * the records and each record holds the byte offsets of its children.
 */
package sampler.core;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayDeque;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Queue;
import java.util.Set;

import sampler.Compressor;
import sampler.SamplingResult;
import sampler.StackNode;
import sampler.ThreadInfo;

public class ProfileWriter {
  public static void write(DataOutputStream out, SamplingResult result) throws IOException {
    if(result == null) {
      throw new NullPointerException("Invalid result");
    }
    out.writeBytes("nBpRoFiLeR");
    out.writeByte(1); // VERSION NUMBER
    out.writeByte(1); // NUMBER OF PROFILE CHUNKS TO FOLLOW
    out.writeInt(1); // CHUNK 1, TYPE: PROFILE

    ByteArrayOutputStream bout;
    DataOutputStream oldOut = out;
    // The profile is written to memory first because its compressed and raw sizes must come before
    // it in the output.
    out = new DataOutputStream(bout = new ByteArrayOutputStream());
    writeProfile(out, result);
    out.close();
    int uncompSize = bout.size();
    out = oldOut;

    byte[] compressedData = Compressor.compress(bout.toByteArray());

    out.writeInt(compressedData.length); // COMPRESSED DATA SIZE
    out.writeInt(uncompSize); // RAW DATA SIZE
    out.write(compressedData); // COMPRESSED DATA

    out.writeInt(0); // NO MORE CHUNKS
  }

  private static void writeProfile(DataOutputStream out, SamplingResult result) throws IOException {
    long duration = result.end - result.start;
    // The interval is the recorded span divided by the sample count, and it scales every time
    // value written below; a zero count makes it infinite or NaN.
    double samplingInterval = duration / ((double)result.sampleCount);
    out.writeInt(1); // FORMAT VERSION
    out.writeLong(result.start); // START TIME
    out.writeLong(result.end); // END TIME

    out.writeBoolean(false);

    Collection<ThreadInfo> vals = result.threads.values();
    // Names from every thread's tree, roots included, are collected so that each name gets one id
    // shared across threads.
    Set<String> uniqueNodeNames = new HashSet<>();
    Queue<StackNode> queue = new ArrayDeque<>();
    for(ThreadInfo t : vals) {
      queue.add(t.root);
      StackNode node;
      while((node = queue.poll()) != null) {
        uniqueNodeNames.add(node.name);
        queue.addAll(node.children.values());
      }
    }

    out.writeInt(uniqueNodeNames.size() + 1); // FRAME COUNT = UNIQUE METHOD NAMES + ROOT NODE
    out.writeUTF("Thread"); // ROOT NODE CLASS NAME
    out.writeUTF(""); // ROOT NODE METHOD NAME
    out.writeUTF(""); // ROOT NODE SIGNATURE
    Map<String, Integer> uniqueNodeNameIds = new HashMap<>();
    // Ids follow the HashSet's iteration order, and the same map supplies them to writeNodes.
    int idx = 1; // id 0 is the root node
    for(String frameName : uniqueNodeNames) {
      uniqueNodeNameIds.put(frameName, idx++);

      int packageEnd, signatureStart;
      // A name splits at the last '/' before its signature, so "java/lang/Thread/run()V" is
      // written as class "java.lang.Thread", method "run" and signature "()V"; a name without '/'
      // gets an empty class.
      if((signatureStart = frameName.indexOf('(')) < 0) {
        signatureStart = frameName.length();
      }
      if((packageEnd = frameName.lastIndexOf('/', signatureStart - 1)) < 0) {
        packageEnd = -1;
      }

      out.writeUTF(frameName.substring(0, Math.max(packageEnd, 0)).replace('/', '.')); // CLASS + PACKAGE NAME
      out.writeUTF(frameName.substring(packageEnd + 1, signatureStart)); // METHOD NAME
      out.writeUTF((signatureStart < frameName.length()) ? frameName.substring(signatureStart) : ""); // METHOD SIG
    }

    out.writeInt(result.threads.values().size()); // PER THREAD SUMMARY, NUMBER OF THREADS
    for(ThreadInfo t : result.threads.values()) {
      StackNode root = t.root;
      out.writeInt(t.id); // THREAD ID
      out.writeUTF(t.name); // THREAD NAME
      out.writeBoolean(false);

      // The size is known before writing so it can precede the records; the assert compares it
      // with the bytes actually counted by DataOutputStream.size().
      int sublevelBytes = countNodes(root);
      out.writeInt(sublevelBytes); // SUBLEVELS BYTES
      int sublevelStart = out.size();

      writeNodes(out, root, samplingInterval, uniqueNodeNameIds, sublevelBytes);

      assert out.size() - sublevelStart == sublevelBytes : "expected " + sublevelBytes
          + ", got " + (out.size() - sublevelStart);

      out.writeInt(18);
      // total is the root's sample count times the interval times 1000; total and the duration are
      // then each written at three scales.
      long total = (long)(root.samples * samplingInterval * 1000);
      out.writeLong(duration * 1000000);
      out.writeLong(total * 1000);

      out.writeDouble(0.0D);
      out.writeDouble(0.0D);

      out.writeLong(duration * 1000000);
      out.writeLong(total * 1000);

      out.writeLong(duration * 1000);
      out.writeLong(total);
      out.writeLong(root.samples); // TOP LEVEL AGGREGATED NUM OF SAMPLES
      out.writeBoolean(true);
    }
  }

  /**
   * Each record takes 18 bytes (a 2-byte id, a 4-byte count, two 5-byte times and a 2-byte child
   * count) plus one offset per child. With n tree nodes and a top record whose only child is the
   * root, there are n+1 records and n offsets, so 10 nodes give 18*11 + 30 = 228 bytes. Beyond
   * 0xFFFFFF bytes, offsets grow to 4 bytes, which adds one byte per node.
   */
  private static int countNodes(StackNode root) {
    int nodeCount = 0;
    Queue<StackNode> queue = new ArrayDeque<>();
    queue.add(root);
    StackNode node;
    while((node = queue.poll()) != null) {
      nodeCount++;
      queue.addAll(node.children.values());
    }
    int sublevelSize = 18 * (nodeCount + 1) + 3 * nodeCount;
    if(sublevelSize > 0xFFFFFF) { // frame offset size = 3 bytes or 4
      sublevelSize += nodeCount;
    }
    return sublevelSize;
  }

  /**
   * Writes the top record (id 0, the root's count, the root as its only child) and then every node
   * in breadth-first order. A child's offset is the running byte position, advanced by each
   * enqueued child's record size, which matches the write order because children are enqueued in
   * the order their offsets are assigned. The first offset, 18 plus one offset size, is the size
   * of the top record.
   */
  private static void writeNodes(DataOutputStream sublevelDataOut, StackNode root,
      double samplingInterval, Map<String, Integer> uniqueNodeNameIds, final int sublevelSize)
          throws IOException {

    assert root != null;
    int sublevelBytesWritten = 0;
    boolean use3Bytes = (sublevelSize <= 0xFFFFFF);
    int frameOffsetSize = (use3Bytes) ? 3 : 4;
    Queue<StackNode> queue = new ArrayDeque<>();

    sublevelBytesWritten = writeNodeBatch(sublevelDataOut, sublevelBytesWritten + (18 + frameOffsetSize), 0,
        root.samples, samplingInterval, Collections.singleton(root), frameOffsetSize, queue);

    StackNode node;
    while((node = queue.poll()) != null) {
      Integer methodId = uniqueNodeNameIds.get(node.name);
      if(methodId == null) {
        throw new IllegalStateException("can't find id for " + node);
      }

      sublevelBytesWritten = writeNodeBatch(sublevelDataOut, sublevelBytesWritten, methodId,
          node.samples, samplingInterval, node.children.values(), frameOffsetSize, queue);
    }
    assert sublevelBytesWritten == sublevelSize;
  }

  private static int writeNodeBatch(DataOutputStream sublevelDataOut, int sublevelBytesWritten,
      int methodId, long samples, double samplingInterval, Collection<StackNode> children,
      int frameOffsetSize, Queue<StackNode> queue) throws IOException {

    long childrenSamples = 0; // must be long
    for(StackNode child : children) {
      childrenSamples += child.samples;
    }
    // Self samples are the node's count minus its children's; a node with 10 samples whose
    // children have 4 and 3 keeps 3 of its own.
    long selfSamples = samples - childrenSamples;
    assert selfSamples >= 0;

    long samplesTimeNanos = 0;
    if(selfSamples > 0) {
      samplesTimeNanos = (long)(samplingInterval * selfSamples * 1000);
    }
    sublevelDataOut.writeShort(methodId);
    sublevelDataOut.writeInt((int)samples); // sample count

    writeUint40(sublevelDataOut, (long)(samplingInterval * samples * 1000)); // total time
    writeUint40(sublevelDataOut, samplesTimeNanos); // self time

    sublevelDataOut.writeShort(children.size()); // NUMBER OF CHILDREN
    for(StackNode child : children) {
      if(frameOffsetSize == 3) {
        assert sublevelBytesWritten <= 0xFFFFFF;
        writeUint24(sublevelDataOut, sublevelBytesWritten);
      }
      else {
        sublevelDataOut.writeInt(sublevelBytesWritten);
      }
      sublevelBytesWritten += (18 + child.children.size() * frameOffsetSize);
      queue.add(child);
    }
    return sublevelBytesWritten;
  }

  /**
   * Writes the low five bytes of value, most significant first; DataOutputStream.write keeps only
   * the low 8 bits of each argument.
   */
  private static void writeUint40(DataOutputStream out, long value) throws IOException {
    out.write((int)(value >>> 32));
    out.write((int)(value >>> 24));
    out.write((int)(value >>> 16));
    out.write((int)(value >>> 8));
    out.write((int)value);
  }

  /**
   * Writes the low three bytes of value, most significant first, which fits offsets up to
   * 0xFFFFFF.
   */
  private static void writeUint24(DataOutputStream out, int value) throws IOException {
    out.write(value >>> 16);
    out.write(value >>> 8);
    out.write(value);
  }
}
