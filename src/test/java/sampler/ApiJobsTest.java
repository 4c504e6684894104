package sampler;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

import sampler.core.ProfileWriterTest;

/** On-demand and stall-triggered sampling and the API for other mods, on the dedicated server. */
class ApiJobsTest {
  private static String profileText(Path file) throws Exception {
    // Reads at most 1 MiB in one read; a profile larger than that is cut short.
    byte[] raw = new byte[1 << 20];
    int length = ProfileWriterTest.profileChunk(Files.readAllBytes(file)).read(raw);
    // A -1 from read becomes an empty string; ISO-8859-1 maps each byte to one char, so ASCII
    // names can be searched inside the binary data.
    return new String(raw, 0, Math.max(0, length), StandardCharsets.ISO_8859_1);
  }

  @Test
  void samplingOnDemandIsExported() throws Exception {
    Path dir = GameProcess.folder("sample");
    try (GameProcess server = new GameProcess(dir, false)) {
      server.await("Done");
      server.send("sampler sample export");
      // Export before start must be refused with this message.
      server.await("Sampling hasn't been started.");
      server.send("sampler sample start");
      server.await("Sampling started.");
      // Gives the sampler two seconds to collect samples, so the count must be positive.
      Thread.sleep(2000);
      server.send("sampler sample export");
      Matcher exported = Pattern.compile("(\\d+) samples exported to (\\S+)\\.").matcher(server.line(server.await("samples exported to")));
      assertTrue(exported.find());
      assertTrue(Integer.parseInt(exported.group(1)) > 0);
      // The printed path is relative to the game folder, under profiles/ and ending in .nps.
      String profile = profileText(dir.resolve(exported.group(2)));
      assertTrue(exported.group(2).startsWith("profiles" + File.separator) && exported.group(2).endsWith(".nps"));
      assertTrue(profile.contains("Server thread") && profile.contains("net.minecraft.server.MinecraftServer"), profile);
      server.send("sampler sample stop");
      server.await("Sampling stopped.");
    }
  }

  @Test
  void stallsTriggerSamplingUntilSwitchedOff() throws Exception {
    Path dir = GameProcess.folder("trigger");
    try (GameProcess server = new GameProcess(dir, false, "sampler.stallTime=1000", "sampler.test.stall=100:2000,300:2000")) {
      server.await("Done");
      server.send("sampler trigger on");
      server.await("Stall-triggered sampling enabled.");
      int captured = server.await("Captured ");
      assertTrue(server.line(captured).matches(".*Captured \\d+ ms stall event\\."), server.line(captured));
      // The stall profile must be written within 10 s of the capture line.
      server.await(" stall samples exported to ", captured, 10);
      String[] files = dir.resolve("profiles").toFile().list();
      assertEquals(1, files.length);
      assertTrue(files[0].matches("stall-\\d+-\\d+\\.nps"), files[0]);
      server.send("sampler trigger off");
      int off = server.await("Stall-triggered sampling disabled.");
      // Waits for stall #2 to end after switching off, then 500 ms for any late write; the count
      // must still be one file.
      server.await("Execution stall #2 recovered", off, 30);
      Thread.sleep(500);
      assertEquals(1, dir.resolve("profiles").toFile().list().length);
    }
  }

  @Test
  void pluginsAreLoadedAndGetEvents() throws Exception {
    try (GameProcess server = new GameProcess(GameProcess.folder("plugin"), false)) {
      int loaded = server.await("TestPlugin loaded");
      // Both events must arrive within 30 s of the plugin's load line.
      server.await("TestPlugin event totalTickTime", loaded, 30);
      server.await("TestPlugin event activeTickTime", loaded, 30);
    }
  }

  @Test
  void apiAnswersOtherMods() throws Exception {
    try (GameProcess server = new GameProcess(GameProcess.folder("api"), false, "sampler.test.api")) {
      server.await("TestPlugin api version 31.2.0");
      server.await("TestPlugin api blackboard true");
      server.await("TestPlugin api put refused");
      server.await("TestPlugin api block registry minecraft:block [minecraft:");
      server.await("TestPlugin api registry minecraft:item");
      Matcher ticks = Pattern.compile("tick times (\\d+)").matcher(server.line(server.await("TestPlugin api tick times")));
      // At least 30 tick times must have been recorded.
      assertTrue(ticks.find() && Integer.parseInt(ticks.group(1)) >= 30, ticks.group());
      byte[] jar = Files.readAllBytes(Paths.get("sampler-1.0.0.jar"));
      // BigInteger with sign 1 keeps the hash positive, and %064x restores leading zeros, so the
      // text matches a 64-digit hex digest.
      String hash = String.format("%064x", new BigInteger(1, MessageDigest.getInstance("SHA-256").digest(jar)));
      server.await("TestPlugin api mod sampler sampler-1.0.0.jar " + hash);
    }
  }
}
