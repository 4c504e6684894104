package sampler;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Writer;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Runs the stand-in host with the mod in a folder of its own, the way the README starts it,
 * and reads what it prints.
 */
final class GameProcess implements AutoCloseable {
  final Path dir;
  private final boolean client;
  private final Process process;
  private final Writer console;
  private final List<String> lines = new ArrayList<>();

  GameProcess(Path dir, boolean client, String... properties) throws IOException {
    this(dir, client, new ArrayList<String>(), properties);
  }

  /** As above, with arguments for the game after --client/--server, e.g. the client's "--world", name. */
  GameProcess(Path dir, boolean client, List<String> gameArgs, String... properties) throws IOException {
    this.dir = dir;
    this.client = client;
    List<String> command = new ArrayList<>();
    // Runs the java binary of the JVM running the tests.
    command.add(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java");
    // Each property becomes a -D system property of the game JVM, placed before -cp.
    for (String property : properties)
      command.add("-D" + property);
    command.add("-cp");
    Path target = Paths.get("").toAbsolutePath();
    command.add(String.join(File.pathSeparator, target.resolve("sampler-1.0.0.jar").toString(),
        target.resolve("sampler-1.0.0-host.jar").toString(), target.resolve("test-classes").toString(),
        target.resolve("dependency") + File.separator + "*"));
    command.add("net.minecraftforge.fml.loading.FMLLauncher");
    command.add(client ? "--client" : "--server");
    command.addAll(gameArgs);
    // stderr is merged into stdout, so await also sees error output.
    process = new ProcessBuilder(command).directory(dir.toFile()).redirectErrorStream(true).start();
    console = new OutputStreamWriter(process.getOutputStream(), StandardCharsets.UTF_8);
    Thread reader = new Thread(() -> {
      try (BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))) {
        String line;
        while ((line = in.readLine()) != null) {
          synchronized (lines) {
            lines.add(line);
            // Wakes any await waiting for a new line.
            lines.notifyAll();
          }
        }
      } catch (IOException e) {
        // the process ended
      }
    });
    // Daemon, so the reader never keeps the test JVM alive.
    reader.setDaemon(true);
    reader.start();
  }

  static Path folder(String name) throws IOException {
    // Each call makes a fresh temp folder; it is not deleted afterwards.
    return Files.createTempDirectory("sampler-" + name);
  }

  /** Writes config/sampler.ini with the given "key = value" lines before the start. */
  static Path folder(String name, String... settings) throws IOException {
    // Calling folder(name) alone picks the non-varargs overload, so no config file is written.
    Path dir = folder(name);
    Files.createDirectories(dir.resolve("config"));
    StringBuilder text = new StringBuilder();
    for (String setting : settings)
      text.append(setting).append('\n');
    Files.write(dir.resolve("config/sampler.ini"), text.toString().getBytes(StandardCharsets.UTF_8));
    return dir;
  }

  void send(String line) throws IOException {
    console.write(line + "\n");
    // Flushed at once, so the game sees the line without waiting for more input.
    console.flush();
  }

  /** Waits for a printed line that contains the text, after the given line index; returns its index. */
  int await(String text, int from, long seconds) throws InterruptedException {
    long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(seconds);
    synchronized (lines) {
      while (true) {
        // Rescans from the from index after every wake, so the first matching line is found even
        // if several arrived together.
        for (int i = from; i < lines.size(); i++)
          if (lines.get(i).contains(text))
            return i;
        long left = end - System.nanoTime();
        // On timeout, fails with every line printed so far.
        if (left <= 0)
          throw new AssertionError("no line with '" + text + "' in:\n" + String.join("\n", lines));
        // Releases the lock while waiting; the loop handles spurious wakeups and recomputes the
        // time left.
        TimeUnit.NANOSECONDS.timedWait(lines, left);
      }
    }
  }

  int await(String text) throws InterruptedException {
    // Searches from the first line with a 60 s limit.
    return await(text, 0, 60);
  }

  String line(int index) {
    synchronized (lines) {
      return lines.get(index);
    }
  }

  int lineCount() {
    synchronized (lines) {
      return lines.size();
    }
  }

  boolean waitForExit(long seconds) throws InterruptedException {
    return process.waitFor(seconds, TimeUnit.SECONDS);
  }

  @Override
  public void close() throws Exception {
    // A client is destroyed at once, without a stop command.
    if (client)
      process.destroy();
    if (process.isAlive()) {
      try {
        // A server still running gets "stop"; a closed pipe is ignored.
        send("stop");
      } catch (IOException e) {
        // already closing
      }
      // After 20 s the process is killed and reaped.
      if (!process.waitFor(20, TimeUnit.SECONDS))
        process.destroyForcibly().waitFor();
    }
  }
}
