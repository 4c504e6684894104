package sampler;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.DataInputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipFile;

import org.junit.jupiter.api.Test;

import sampler.core.ProfileWriterTest;

class AsyncProfilerTest {
  /** Thread ids by name in an nps file. */
  private static Map<String, Integer> threads(Path nps) throws Exception {
    DataInputStream in = ProfileWriterTest.profileChunk(Files.readAllBytes(nps));
    // Skips 21 header bytes before the frame table.
    in.skipBytes(4 + 8 + 8 + 1);
    // Each frame entry is three UTF strings.
    for (int frames = in.readInt(); frames > 0; frames--) {
      in.readUTF();
      in.readUTF();
      in.readUTF();
    }
    Map<String, Integer> threads = new TreeMap<>();
    for (int count = in.readInt(); count > 0; count--) {
      int id = in.readInt();
      threads.put(in.readUTF(), id);
      in.readBoolean();
      in.skipBytes(in.readInt()); // the tree
      // 77 bytes of totals follow each thread's tree.
      in.skipBytes(4 + 9 * 8 + 1); // the thread's totals
    }
    // The file must end exactly after the last thread, with no trailing bytes.
    assertEquals(-1, in.read());
    return threads;
  }

  /** Runs a dedicated server with the library folder asprof until it has started and the line was printed. */
  private static void runServer(Path dir, String line) throws Exception {
    try (GameProcess server = new GameProcess(dir, false, "sampler.asyncProfiler=asprof")) {
      server.await(line);
      // The stop command is sent only after startup sampling has stopped, and the server must be
      // stopping within 30 s of that line.
      int stopped = server.await("startup sampling stopped");
      server.send("stop");
      server.await("Stopping the server", stopped, 30);
    }
  }

  @Test
  void startupIsSampledThroughTheLibrary() throws Exception {
    Path dir = GameProcess.folder("asprof", "sampleStartup = true");
    Files.createDirectories(dir.resolve("asprof"));
    // Only the Linux builds are used: arm64 on aarch64, x64 on every other architecture.
    String build = System.getProperty("os.arch").equals("aarch64") ? "linux-arm64" : "linux-x64";
    try (ZipFile jar = new ZipFile("dependency/async-profiler-2.9.jar")) {
      Files.copy(jar.getInputStream(jar.getEntry(build + "/libasyncProfiler.so")), dir.resolve("asprof/libasyncProfiler.so"));
    }
    runServer(dir, "Async profiler 2.9 loaded");

    // every thread of the collapsed dump is in startup.nps, by name and tid
    Map<String, Integer> dumped = new TreeMap<>();
    // Matches "[name tid=N];"; the name part is optional.
    Pattern thread = Pattern.compile("^\\[(?:(.*) )?tid=(\\d+)\\];");
    for (String line : Files.readAllLines(dir.resolve("asyncProfDump.txt"))) {
      Matcher m = thread.matcher(line);
      assertTrue(m.find(), line);
      int tid = Integer.parseInt(m.group(2));
      // Unnamed threads are keyed "unnamed #tid", matching their name in the nps file.
      dumped.put(m.group(1) != null ? m.group(1) : "unnamed #" + tid, tid);
    }
    // Keeps the comparison from passing on two empty maps.
    assertTrue(dumped.containsKey("main") || dumped.containsKey("Server thread"), dumped.toString());
    assertEquals(dumped, threads(dir.resolve("startup.nps")));
  }

  @Test
  void startupGoesOnWithoutTheLibrary() throws Exception {
    Path dir = GameProcess.folder("asprof-missing", "sampleStartup = true");
    // The folder exists but holds no library, so the load must fail with the message below.
    Files.createDirectories(dir.resolve("asprof"));
    // start-up goes on: the stop command is still obeyed
    runServer(dir, "Can't find async profiler lib at asprof" + File.separator + "libasyncProfiler.so");
  }
}
