package sampler;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

import sampler.core.ProfileWriterTest;

/** The client's jobs, each on a client started in an empty folder. */
class ClientJobsTest {
  @Test
  void startupIsProfiledUntilTheMainMenu() throws Exception {
    Path dir = GameProcess.folder("client-startup", "sampleStartup = true");
    try (GameProcess client = new GameProcess(dir, true)) {
      client.await("startup sampling stopped");
      // the profile is written after that line
      Thread.sleep(2000);
    }
    // Parsing the chunk checks that the file is a readable profile.
    ProfileWriterTest.profileChunk(Files.readAllBytes(dir.resolve("startup.nps")));
  }

  @Test
  void clientCommandsAnswerInChat() throws Exception {
    try (GameProcess client = new GameProcess(GameProcess.folder("csampler"), true, Arrays.asList("--world", "csampler"))) {
      // Later lines are searched only after the join, so earlier output can't match.
      int joined = client.await("[CHAT] Player joined the game");
      client.send("/csampler");
      client.await("[CHAT] Usage: /csampler <subcmd> [args...] - see '/csampler help'", joined, 10);
      client.send("/csampler help");
      int help = client.await("[CHAT] /csampler help", joined, 10);
      client.await("[CHAT] /csampler sample <start|stop|export>", help, 10);
      client.send("/csampler sample");
      int usage = client.await("[CHAT] Usage: /csampler sample <start|stop|export>", help, 10);
      // The client help between the two lines must not offer the packets or trigger commands.
      for (int i = help; i < usage; i++)
        assertFalse(client.line(i).contains("packets") || client.line(i).contains("trigger"), client.line(i));
    }
  }

  @Test
  void benchmarkRunsAPassAndQuits() throws Exception {
    Path dir = GameProcess.folder("benchmark");
    try (GameProcess client = new GameProcess(dir, true, "sampler.benchmark=0", "sampler.benchmark.profile")) {
      int results = client.await("Sampler benchmark results:", 0, 120);
      // Step 0 is not awaited; the other step lines were printed before the results, so each gets
      // only one second.
      for (int i = 1; i < BenchmarkStep.steps.length; i++)
        client.await("Step " + BenchmarkStep.steps[i].label + " done", 0, 1);
      client.await("Frame rate: ", results, 1);
      client.await("Rendered chunks (16³): ", results, 1);
      client.await("Available view distance: 12/12", results, 1);
      client.await("Available view distance: 32/32", results, 1);
      // The benchmark quits the game on its own within 30 s.
      assertTrue(client.waitForExit(30));
    }
    assertTrue(Files.size(dir.resolve("benchmark.nps")) > 0);
    ProfileWriterTest.profileChunk(Files.readAllBytes(dir.resolve("benchmark.nps")));
  }
}
