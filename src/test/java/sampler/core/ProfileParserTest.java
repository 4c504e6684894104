package sampler.core;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.BufferedReader;
import java.io.StringReader;
import java.util.Map;
import java.util.TreeMap;

import org.junit.jupiter.api.Test;

import sampler.SamplingResult;
import sampler.StackNode;
import sampler.ThreadInfo;

class ProfileParserTest {
  /** The tree as "name samples" lines, callees indented and sorted. */
  private static void tree(StackNode node, String indent, StringBuilder out) {
    out.append(indent).append(node.name).append(' ').append(node.samples).append('\n');
    // Sorting children by name makes the text independent of map order.
    for (StackNode child : new TreeMap<>(node.children).values())
      tree(child, indent + "  ", out);
  }

  /** Collapsed lines as async-profiler 2.9 prints them with threads,ann,sig. */
  @Test
  void collapsedThreadsBecomeNamedTrees() throws Exception {
    String collapsed = String.join("\n",
        "[Server thread tid=1234];java/lang/Thread.run()V_[j];net/minecraft/server/MinecraftServer.run()V_[j];"
            + "net/minecraft/server/MinecraftServer.func_240802_v_()V_[j];"
            + "java/util/concurrent/locks/LockSupport.parkNanos(Ljava/lang/Object|J)V_[i];"
            + "jdk/internal/misc/Unsafe.park(ZJ)V_[0];Unsafe_Park;Parker::park(bool, long);__futex_abstimed_wait_common_[k] 3",
        "[Server thread tid=1234];java/lang/Thread.run()V_[j];net/minecraft/server/MinecraftServer.run()V_[j];"
            + "net/minecraft/server/MinecraftServer.func_71217_p(Ljava/util/function/BooleanSupplier|)V_[1];"
            + "net/minecraft/server/MinecraftServer$$Lambda$57.0x000000d001064138.getAsBoolean()Z_[j] 2",
        "[C2 CompilerThre tid=77];thread_start;start_thread;thread_native_entry(Thread*);"
            + "CompileBroker::compiler_thread_loop() 4",
        "[tid=5];[unknown_Java] 1");
    SamplingResult result = ProfileParser.parse(new BufferedReader(new StringReader(collapsed)), -1L, 10, 100, -1);
    // sampleCount is 5, although the lines sum to 10 samples across threads.
    assertEquals(5, result.sampleCount);
    assertEquals(100, result.start);
    assertEquals(150, result.end);

    Map<Integer, String> trees = new TreeMap<>();
    for (ThreadInfo thread : result.threads.values()) {
      StringBuilder text = new StringBuilder(thread.name + "\n");
      tree(thread.root, "", text);
      trees.put(thread.id, text.toString());
    }
    // A thread given only by tid is named "unnamed #5", and frames without a class go under
    // _global.
    assertEquals("unnamed #5\n_global/[unknown_Java] 1\n", trees.get(5));
    // Thread names are kept as given, truncated. Native C++ signatures such as "Parker::park(bool,
    // long)" become descriptors like "Parker/park(ZJ)V".
    assertEquals("C2 CompilerThre\n"
        + "_global/thread_start 4\n"
        + "  _global/start_thread 4\n"
        + "    _global/thread_native_entry(LThread*;)V 4\n"
        + "      CompileBroker/compiler_thread_loop()V 4\n", trees.get(77));
    // The _[j], _[i], _[0] and _[1] suffixes are dropped while _[k] stays. "|" in a signature
    // becomes ";", and lines sharing a prefix merge into one path.
    assertEquals("Server thread\n"
        + "java/lang/Thread/run()V 5\n"
        + "  net/minecraft/server/MinecraftServer/run()V 5\n"
        + "    net/minecraft/server/MinecraftServer/func_240802_v_()V 3\n"
        + "      java/util/concurrent/locks/LockSupport/parkNanos(Ljava/lang/Object;J)V 3\n"
        + "        jdk/internal/misc/Unsafe/park(ZJ)V 3\n"
        + "          _global/Unsafe_Park 3\n"
        + "            Parker/park(ZJ)V 3\n"
        + "              _global/__futex_abstimed_wait_common_[k] 3\n"
        + "    net/minecraft/server/MinecraftServer/func_71217_p(Ljava/util/function/BooleanSupplier;)V 2\n"
        + "      net/minecraft/server/MinecraftServer$$Lambda$57/0x000000d001064138/getAsBoolean()Z 2\n",
        trees.get(1234));
    assertEquals(3, trees.size());

    // thread names without ids
    result = ProfileParser.parse(new BufferedReader(new StringReader(
        "[main];java/lang/Thread.run()V_[j];Foo.bar()V_[j] 2\n[worker];start_thread 1")), -1L, 10, 0, -1);
    trees.clear();
    for (ThreadInfo thread : result.threads.values())
      trees.put((int) thread.root.samples, thread.name + " " + thread.root.name);
    assertEquals("{1=worker _global/start_thread, 2=main java/lang/Thread/run()V}", trees.toString());
  }
}
