package sampler.core;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.Inflater;

import org.junit.jupiter.api.Test;

import sampler.Compressor;
import sampler.SamplingResult;
import sampler.StackNode;
import sampler.ThreadInfo;

public class ProfileWriterTest {
  private static byte[] varint(long value, boolean signed) throws Exception {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    DataOutputStream out = new DataOutputStream(bytes);
    if (signed)
      Compressor.writeSigned(out, value);
    else
      Compressor.writeUnsigned(out, value);
    return bytes.toByteArray();
  }

  @Test
  void varintsAreLeb128AndZigzag() throws Exception {
    // LEB128: 300 is 0x2c with the continuation bit (0xac), then 0x02. Zigzag turns -1 into 1 and
    // 2 into 4.
    assertArrayEquals(new byte[] {0}, varint(0, false));
    assertArrayEquals(new byte[] {(byte) 0xac, 0x02}, varint(300, false));
    assertArrayEquals(new byte[] {1}, varint(-1, true));
    assertArrayEquals(new byte[] {4}, varint(2, true));
    // As an unsigned value, -1 fills 64 bits, so it takes ten 7-bit groups, the last holding one
    // bit.
    assertArrayEquals(new byte[] {(byte) 0xff, (byte) 0xff, (byte) 0xff, (byte) 0xff, (byte) 0xff,
        (byte) 0xff, (byte) 0xff, (byte) 0xff, (byte) 0xff, 0x01}, varint(-1, false));
  }

  /** Reads the profile chunk of an nps file, checking the container around it. */
  public static DataInputStream profileChunk(byte[] file) throws Exception {
    DataInputStream in = new DataInputStream(new ByteArrayInputStream(file));
    byte[] magic = new byte[10];
    in.readFully(magic);
    // The container is a 10-byte magic, two bytes of 1 and an int 1, the compressed and raw
    // lengths, the compressed bytes, then an int 0.
    assertEquals("nBpRoFiLeR", new String(magic, "US-ASCII"));
    assertEquals(1, in.readByte());
    assertEquals(1, in.readByte());
    assertEquals(1, in.readInt());
    byte[] compressed = new byte[in.readInt()];
    byte[] raw = new byte[in.readInt()];
    in.readFully(compressed);
    assertEquals(0, in.readInt());
    Inflater inflater = new Inflater();
    inflater.setInput(compressed);
    // Inflating must fill exactly the declared raw length.
    assertEquals(raw.length, inflater.inflate(raw));
    return new DataInputStream(new ByteArrayInputStream(raw));
  }

  @Test
  void nodesAreWrittenBreadthFirstWithOffsets() throws Exception {
    StackNode root = new StackNode("java/lang/Thread/run");
    root.samples = 10;
    StackNode run = new StackNode("net/minecraft/server/MinecraftServer/run");
    run.samples = 10;
    StackNode tick = new StackNode("net/minecraft/server/MinecraftServer/tick");
    tick.samples = 4;
    root.children.put(run.name, run);
    run.children.put(tick.name, tick);
    ThreadTable threads = new ThreadTable();
    threads.put(3, new ThreadInfo(3, "Server thread", root));
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    ProfileWriter.write(new DataOutputStream(bytes), new SamplingResult(0, 10, 10, threads));

    DataInputStream in = profileChunk(bytes.toByteArray());
    assertEquals(1, in.readInt());
    assertEquals(0, in.readLong());
    assertEquals(10, in.readLong());
    in.readBoolean();
    int frames = in.readInt();
    // Four frames: a root named after the thread plus the three methods.
    assertEquals(4, frames);
    List<String> names = new ArrayList<>();
    for (int i = 0; i < frames; i++)
      names.add(in.readUTF() + "." + in.readUTF() + in.readUTF());
    assertEquals("Thread.", names.get(0));
    assertEquals(1, in.readInt());
    assertEquals(3, in.readInt());
    assertEquals("Server thread", in.readUTF());
    in.readBoolean();
    byte[] nodes = new byte[in.readInt()];
    in.readFully(nodes);

    // node: method id, samples, total and self time (40 bits each), child count, 24-bit child offsets
    int offset = 0;
    String[] expected = {"Thread.", "java.lang.Thread.run", "net.minecraft.server.MinecraftServer.run", "net.minecraft.server.MinecraftServer.tick"};
    long[] samples = {10, 10, 10, 4};
    // Self time is samples minus the children's samples; for run that is 10 - 4 = 6. It is written
    // as self samples × 1000.
    long[] self = {0, 0, 6, 4};
    for (int level = 0; level < expected.length; level++) {
      DataInputStream node = new DataInputStream(new ByteArrayInputStream(nodes, offset, nodes.length - offset));
      assertEquals(expected[level], names.get(node.readShort()));
      assertEquals(samples[level], node.readInt());
      // Skips the 5-byte total time.
      node.skipBytes(5);
      long selfTime = 0;
      for (int i = 0; i < 5; i++)
        selfTime = selfTime << 8 | node.readUnsignedByte();
      assertEquals(self[level] * 1000, selfTime);
      int children = node.readShort();
      assertEquals(level == 3 ? 0 : 1, children);
      if (children > 0)
        offset = node.readUnsignedByte() << 16 | node.readUnsignedByte() << 8 | node.readUnsignedByte();
    }
    // Each node is 2 + 4 + 5 + 5 + 2 = 18 bytes plus 3 per child offset. Three nodes have one
    // child each: 4 × 18 + 3 × 3 = 81.
    assertEquals(18 * 4 + 3 * 3, nodes.length);
  }
}
