package sampler.core;

import static java.util.Arrays.asList;
import static org.junit.jupiter.api.Assertions.*;
import static sampler.core.ProfileSnapshot.*;

import java.io.*;
import java.util.*;

import javax.crypto.Cipher;
import javax.crypto.spec.*;

import org.junit.jupiter.api.Test;

import sampler.*;

public class LibraryTest {
  // Reads values by kind: u/s unsigned/zigzag varint, t string, b boolean, d double, y byte
  private static List<Object> read(DataInputStream in, String kinds) throws IOException {
    List<Object> values = new ArrayList<>();
    for (char kind : kinds.toCharArray()) {
      long v = 0;
      // The loop runs only for u, s and t, where t reads a length prefix. b starts at 0x80 to
      // enter the loop, then continues while a byte has its high bit set.
      for (int shift = 0, b = 0x80; b >= 0x80 && "ust".indexOf(kind) >= 0; shift += 7)
        v |= (long) ((b = in.readUnsignedByte()) & 0x7f) << shift;
      if (kind == 'u' || kind == 's')
        values.add(kind == 'u' ? v : v >>> 1 ^ -(v & 1));
      else if (kind == 't') {
        byte[] b = new byte[(int) v];
        in.readFully(b);
        values.add(new String(b, "UTF-8"));
      } else
        values.add(kind == 'b' ? in.readBoolean() : kind == 'd' ? (Object) in.readDouble() : (Object) in.readByte());
    }
    return values;
  }

  @Test
  void snapshotWritersRoundTrip() throws Exception {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    DataOutputStream out = new DataOutputStream(bytes);
    writeStrings(new String[] {"a", "\u00e9"}, out);
    writeStrings(null, out);
    writeInts(new int[] {300}, out);
    writeFrames(new ThreadRecord2[] {new ThreadRecord2(-1, null, 5, -2, 3, 1000, null, -7, 8, 9, 10)}, out);
    StringIndex index = new StringIndex();
    index.strings.add(new SampleKey("run", 7, new int[] {2}));
    writeCallTree(index, out);
    ThreadRecord t = new ThreadRecord();
    t.name = "main";
    t.groupName = "system";
    t.ownerName = "lock";
    t.stateCode = 3;
    t.className = "Thread";
    t.tags.add("x");
    writeThreads(Collections.singletonList(t), out);
    Properties properties = new Properties();
    properties.setProperty("k", "v");
    writeProperties(properties, out);
    writeMonitors(Collections.singletonList(new MonitorRecord("Lock", asList("entry"))), out);
    SampleBatch batch = new SampleBatch(1, true);
    ThreadNode node = new ThreadNode(4, "w", 5, 1);
    node.samples.add(new FrameRecord(1, -1, 0, 9, true, 3, 2));
    node.traces.add(new ProcessStats(0.5, 0.25, 1, 4, true, 2, 6));
    batch.samples.add(node);
    writeClassTable(batch, out);

    DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()));
    // A null string array writes only false; the int array writes its count 1, then 300.
    assertEquals(asList(true, 2L, "a", "\u00e9", false, 1L, 300L), read(in, "buttbuu"));
    // Null strings in the frame read back as empty strings, and the signed fields come back
    // negative.
    assertEquals(asList(1L, -1L, "", 5L, -2L, 3L, 1000L, "", -7L, 8L, 9L, 10L), read(in, "ustsssstssss"));
    assertEquals(asList(1L, "run", 7L, 1L, 2L), read(in, "utuuu"));
    assertEquals(asList(1L, 2L, "main", "system", (byte) 3, "Thread", 0L, "lock", 1L, "x"), read(in, "uuttytutut"));
    assertEquals(asList(1L, "k", "v", 1L, "Lock", 1L, "", "", ""), read(in, "uttututtt"));
    assertEquals(asList(true, 1L, 4L, "w", 5L, 1L, 0L, 1L, 1L, -1L, 0L, 9L, true, 3L, 2L, 1L, 0.5, 0.25, 1.0, 4L, true, 2L, 6L),
        read(in, "bustuuuusssubuuudddubuu"));
    // End of stream: nothing trails the last writer's output.
    assertEquals(-1, in.read());
  }

  @Test
  void aesStreamDecryptsWithDerivedKey() throws Exception {
    byte[] key = new byte[32];
    key[5] = 9;
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    try (OutputStream out = AesStreams.wrap(bytes, key)) {
      out.write("sampled profile".getBytes("UTF-8"));
    }
    byte[] file = bytes.toByteArray();
    // the header holds the random salt; SHA-256(salt ^ key) gives the AES key and iv
    byte[] mixed = new byte[32];
    for (int i = 0; i < 32; i++)
      mixed[i] = (byte) (file[i] ^ key[i]);
    byte[] derived = java.security.MessageDigest.getInstance("SHA-256").digest(mixed);
    Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
    cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(derived, 0, 16, "AES"), new IvParameterSpec(derived, 16, 16));
    // The ciphertext starts right after the 32-byte salt header.
    assertEquals("sampled profile", new String(cipher.doFinal(file, 32, file.length - 32), "UTF-8"));
  }

  // Removes, through the iterator, each element (or entry key) that is rest modulo 5; none comes twice.
  private static void drop(Iterator it, int rest) {
    Set<Object> seen = new HashSet<>();
    while (it.hasNext()) {
      Object o = it.next();
      Number n = (Number) (o instanceof Map.Entry ? ((Map.Entry) o).getKey() : o);
      // A repeat would mean a removal made the iterator visit an element twice.
      assertTrue(seen.add(n), n + " returned twice");
      // floorMod keeps negative keys in 0..4.
      if (Math.floorMod(n.longValue(), 5L) == rest)
        it.remove();
    }
  }

  private static void checkSet(Set set, Integer[] items) {
    Collections.addAll(set, items);
    drop(set.iterator(), 0);
    drop(set.iterator(), 1);
    for (Integer item : items)
      assertEquals(item % 5 > 1, set.contains(item));
    assertEquals(180, new HashSet(set).size());
  }

  // Three keys of a 16-slot table's last slot, the first 0 modulo 5: removing it moves the two wrapped to the start
  private static List<Number> wrapping(java.util.function.ToIntFunction<Number> hash, java.util.function.IntFunction<Number> key) {
    List<Number> keys = new ArrayList<>();
    for (int i = 0; keys.size() < 3; i++) {
      Number n = key.apply(i);
      // The first key is 0 modulo 5 and the next two are not. All three hash to slot 15, so the
      // later two wrap around to the table's start.
      if ((hash.applyAsInt(n) & 15) == 15 && (n.longValue() % 5 == 0) == keys.isEmpty())
        keys.add(n);
    }
    return keys;
  }

  @Test
  void collectionsKeepWhatIteratorsDoNotRemove() {
    OpenHashMap wrapped = new OpenHashMap();
    for (Number n : wrapping(Hashing::hash, i -> i))
      wrapped.put(n, n);
    drop(wrapped.keySet().iterator(), 0);
    OpenHashSet wrappedSet = new OpenHashSet();
    wrappedSet.addAll(wrapping(Hashing::hash, i -> i));
    drop(wrappedSet.iterator(), 0);
    OpenHashSet2 wrappedIdentities = new OpenHashSet2();
    wrappedIdentities.addAll(wrapping(Hashing::identityHash, i -> new Integer(1000 + i)));
    drop(wrappedIdentities.iterator(), 0);
    LongObjectMap wrappedLongs = new LongObjectMap();
    for (Number n : wrapping(n -> Hashing.mix64(n.longValue()), i -> (long) i))
      wrappedLongs.put(n.longValue(), n);
    drop(wrappedLongs.entrySet().iterator(), 0);
    // Every collection still holds both wrapped keys once the first key is gone.
    assertEquals(asList(2, 2, 2, 2), asList(wrapped.size(), wrappedSet.size(), wrappedIdentities.size(), wrappedLongs.entrySet().size()));

    OpenHashMap map = new OpenHashMap();
    for (int i = 0; i < 300; i++)
      map.put(i, i);
    drop(map.keySet().iterator(), 0);
    // Values equal keys here, so dropping through each view removes by rest. What remains is 300 ×
    // 2/5 = 120 entries.
    drop(map.values().iterator(), 1);
    drop(map.entrySet().iterator(), 2);
    for (Object e : map.entrySet())
      if (((Map.Entry) e).getKey().equals(3))
        ((Map.Entry) e).setValue(33);
    for (int i = 0; i < 300; i++)
      assertEquals(i % 5 < 3 ? null : i == 3 ? 33 : (Object) i, map.get(i));
    assertEquals(120, new HashMap(map).size());
    // put returns the earlier value 33, and remove returns the value removed.
    assertEquals(33, map.put(3, 3));
    assertEquals(4, map.remove(4));

    Integer[] items = new Integer[300];
    for (int i = 0; i < 300; i++)
      items[i] = i;
    checkSet(new OpenHashSet(), items);
    checkSet(new OpenHashSet2(), items);
    // OpenHashSet2 compares by identity. Two equal but distinct strings both stay, and a third
    // equal string is not found.
    OpenHashSet2 identities = new OpenHashSet2(asList(new String("x"), new String("x")));
    assertFalse(identities.contains("x".concat("")));
    assertEquals(2, identities.size());

    LongObjectMap longs = new LongObjectMap();
    for (long i = -150; i < 150; i++)
      longs.put(i, i);
    drop(longs.entrySet().iterator(), 0);
    // Values equal keys, so the value view drops rest 1. Of -150..149, 180 keys with rest 2 to 4
    // remain.
    drop(new ValueCollection(longs, (byte) 0).iterator(), 1);
    for (long i = -150; i < 150; i++)
      assertEquals(Math.floorMod(i, 5L) > 1 ? (Object) i : null, longs.get(i));
    assertEquals(180, longs.entrySet().size());

    // SampleKey counts as equal when its contents match, including its int array.
    assertEquals(1, new HashSet<>(asList(new SampleKey("k", 1, new int[] {2}), new SampleKey("k", 1, new int[] {2}))).size());

    ListMultiMap multi = new ListMultiMap();
    assertNull(multi.getOrCreateList("k", false));
    multi.getOrCreateList("k", true).add("a");
    assertEquals(asList("a"), multi.getOrCreateList("k", true));

    ObjectCounter counter = new ObjectCounter();
    for (int i = 0; i < 200; i++)
      counter.increment(i, i + 1);
    assertEquals(2, counter.increment("a", 2));
    assertEquals(5, counter.increment("a", 3));
    // 1 + ... + 200 = 20100, plus 2 and 3 for "a", gives 20105.
    assertEquals(20105, counter.totalCount);
    List entries = counter.getSortedEntries();
    assertEquals(201, entries.size());
    // Entries are sorted by count, highest first. Key 199 has 200, "a" has 5, and key 0 with 1
    // comes last.
    assertEquals(199, ((CountEntry) entries.get(0)).key);
    assertEquals(0, ((CountEntry) entries.get(200)).key);
  }

  @Test
  void textAndMath() {
    assertTrue(TextUtil.globMatches("SChatPacket", "*Chat*"));
    assertTrue(TextUtil.globMatches("ChatPacket", "Chat*"));
    assertTrue(TextUtil.globMatches("ChatPacket", "*Chat*"));
    assertTrue(TextUtil.globMatches("abxcd", "a*x*d") && TextUtil.globMatches("axd", "a*x*d"));
    assertTrue(TextUtil.globMatches("abc", "*b?"));
    assertFalse(TextUtil.globMatches("SPacket", "*Chat*"));
    assertFalse(TextUtil.globMatches("abcd", "abc"));
    assertFalse(TextUtil.globMatches("ab", "a?c"));
    assertEquals(asList("a", "\"b c\"", "d\\\"", "e"), TextUtil.splitArgs(" a  \"b c\" d\\\" e"));
    assertEquals(asList("a", "b", "c", ""), TextUtil.splitLines("a\r\nb\rc\n"));

    // 161 rounds up to 17 tens.
    assertEquals(17, MathUtil.ceilToTens(161));
    assertEquals(-3, MathUtil.floor(-2.5));
    assertEquals(2, MathUtil.floor(2.7));
    assertEquals(16, MathUtil.nextPowerOfTwo(16));
    assertEquals(32, MathUtil.nextPowerOfTwo(17));
    // Zero and the infinities get no prefix but keep the trailing space.
    assertEquals("0 ", MathUtil.formatSi(0));
    assertEquals("1.23 k", MathUtil.formatSi(1234));
    assertEquals("1.5 m", MathUtil.formatSi(0.0015));
    assertEquals("-2.5 M", MathUtil.formatSi(-2.5e6));
    assertEquals("2 \u00b5", MathUtil.formatSi(2e-6));
    assertEquals("-\u221e ", MathUtil.formatSi(Double.NEGATIVE_INFINITY));
  }
}
