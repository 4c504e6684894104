package sampler;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

import sampler.core.ProfileWriterTest;

/** The dedicated server's jobs, each on a server started in an empty folder. */
class ServerJobsTest {
  @Test
  void configIsWrittenReadAndRewritten() throws Exception {
    Path dir = GameProcess.folder("config");
    try (GameProcess server = new GameProcess(dir, false)) {
      server.await("Done");
    }
    Path ini = dir.resolve("config/sampler.ini");
    String written = new String(Files.readAllBytes(ini), StandardCharsets.UTF_8);
    // The first start writes every key, plus the base edits section, from the defaults.
    for (String key : new String[] {"showDebugTickRate", "registerTpsCommand", "sampleStartup", "enableRcon", "[base edits]", "enableNetworkInstrumentation"})
      assertTrue(written.contains(key), key);

    // This turns the tps command on and deletes the enableRcon line. The second start must apply
    // the edit and write the missing key back with its default.
    Files.write(ini, written.replace("registerTpsCommand = false", "registerTpsCommand = true")
        .replace("enableRcon = false\n", "").getBytes(StandardCharsets.UTF_8));
    try (GameProcess server = new GameProcess(dir, false)) {
      server.await("Done");
      // "tps" only answers when registerTpsCommand was read as true.
      server.send("tps");
      server.await("Overall");
    }
    String rewritten = new String(Files.readAllBytes(ini), StandardCharsets.UTF_8);
    assertTrue(rewritten.contains("registerTpsCommand = true"));
    assertTrue(rewritten.contains("enableRcon = false"));
  }

  @Test
  void startupIsProfiled() throws Exception {
    Path dir = GameProcess.folder("startup", "sampleStartup = true");
    try (GameProcess server = new GameProcess(dir, false)) {
      server.await("startup sampling stopped");
    }
    DataInputStream profile = ProfileWriterTest.profileChunk(Files.readAllBytes(dir.resolve("startup.nps")));
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    byte[] buffer = new byte[4096];
    for (int n; (n = profile.read(buffer)) > 0; )
      bytes.write(buffer, 0, n);
    // Latin-1 maps each byte to one char, so thread names can be found inside the binary profile
    // data.
    String text = new String(bytes.toByteArray(), StandardCharsets.ISO_8859_1);
    assertTrue(text.contains("Server thread"));
    assertTrue(text.contains("main"));
  }

  @Test
  void commandsAnswerWithUsageAndHelp() throws Exception {
    try (GameProcess server = new GameProcess(GameProcess.folder("commands"), false)) {
      server.await("Done");
      server.send("sampler");
      server.await("Usage: /sampler <subcmd> [args...] - see '/sampler help'");
      server.send("sampler help");
      int help = server.await("/sampler help");
      for (String usage : new String[] {"/sampler sample <start|stop|export>", "/sampler packets <start|stop> [glob]", "/sampler trigger <on|off>"})
        server.await(usage, help, 10);
      server.send("sampler sample nonsense");
      server.await("Usage: /sampler sample <start|stop|export>", help, 10);
      server.send("sampler trigger");
      server.await("Usage: /sampler trigger <on|off>", help, 10);
    }
  }

  @Test
  void tpsIsComputedFromTheTicksThatRan() throws Exception {
    Path dir = GameProcess.folder("tps", "registerTpsCommand = true");
    // TestPlugin sleeps 1000 ms on the server thread at tick 30.
    try (GameProcess server = new GameProcess(dir, false, "sampler.test.stall=30:1000")) {
      server.await("Done");
      // Three seconds lets the stall pass and enough ticks run afterwards.
      Thread.sleep(3000);
      server.send("tps");
      Matcher world = Pattern.compile("overworld.*Mean tick time: ([0-9.]+) ms. Mean TPS: ([0-9.]+)").matcher(server.line(server.await("overworld}: Mean tick time")));
      Matcher overall = Pattern.compile("Overall: Mean tick time: ([0-9.]+) ms. Mean TPS: ([0-9.]+)").matcher(server.line(server.await("Overall")));
      assertTrue(world.find() && overall.find());
      // the world ticks themselves are quick; the one-second stall weighs on the server's tick time
      assertTrue(Double.parseDouble(world.group(1)) < 50, world.group());
      // The world's own TPS stays at exactly 20.000 despite the stall.
      assertEquals("20.000", world.group(2));
      // The overall mean includes the 1000 ms sleep. That lifts the tick time above 5 ms while TPS
      // stays above 15.
      assertTrue(Double.parseDouble(overall.group(1)) > 5, overall.group());
      assertTrue(Double.parseDouble(overall.group(2)) > 15, overall.group());
    }
  }

  @Test
  void stallsAreReportedAndRecover() throws Exception {
    Path dir = GameProcess.folder("stall");
    // A 3000 ms sleep at tick 40 against a 2000 ms threshold gives exactly one stall, which later
    // recovers.
    try (GameProcess server = new GameProcess(dir, false, "sampler.stallTime=2000", "sampler.test.stall=40:3000")) {
      int report = server.await("Stall report created at");
      // The trigger's two arguments are printed by TestPlugin's generic listener as args[0] and
      // args[1].
      server.await("TestPlugin event serverWatchdogTrigger 0 2000", report, 10);
      server.await("Execution stall #1 recovered", report, 20);
      server.await("TestPlugin event serverWatchdogRecover", report, 10);
    }
    List<Path> reports;
    try (Stream<Path> files = Files.list(dir.resolve("stall-reports"))) {
      reports = files.collect(Collectors.toList());
    }
    // One stall must leave exactly one report.
    assertEquals(1, reports.size());
    String report = new String(Files.readAllBytes(reports.get(0)), StandardCharsets.UTF_8);
    assertTrue(report.contains("stalled for at least 2000 ms"));
    // The report names the threads in quotes, and the sleeping server thread shows Thread.sleep.
    assertTrue(report.contains("\"Server thread\"") && report.contains("\"main\"") && report.contains("Thread.sleep"), report);
  }
}
