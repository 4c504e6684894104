package sampler;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.netty.channel.Channel;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.embedded.EmbeddedChannel;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

import net.minecraft.network.NetworkManager;
import net.minecraft.network.PacketDirection;
import net.minecraft.network.play.client.CChatMessagePacket;

/** `packets start [glob]` / `packets stop`: the logs of the tracked connections' packets. */
class PacketTrackingTest {
  /**
   * Every log line opens with a bracketed time of day to the millisecond, then "[1]" and a space.
   * The patterns below append the message to this prefix.
   */
  private static final String TIME_ID = "\\[\\d\\d:\\d\\d:\\d\\d\\.\\d{3}\\]\\[1\\] ";

  @Test
  void clientInAWorldLogsThePlayersPacketsUntilStopped() throws Exception {
    Path dir = GameProcess.folder("packets-client");
    try (GameProcess client = new GameProcess(dir, true, Arrays.asList("--world", "packets"))) {
      client.await("[CHAT] Player joined the game");
      client.send("/sampler packets start");
      client.await("Packet tracking started");
      Path log = onlyLog(dir);
      // Polls for up to 10 seconds until a player movement packet is logged, so that stop comes
      // after real traffic. On timeout the loop just ends and the line checks below fail.
      for (long end = System.nanoTime() + 10_000_000_000L; !read(log).contains("CPlayerPacket") && System.nanoTime() < end; )
        Thread.sleep(50);
      client.send("/sampler packets stop");
      client.await("Packet tracking stopped");
      // The size is taken only after stop is confirmed. Any packet logged later would grow the
      // file during the 300 ms wait.
      long size = Files.size(log);
      Thread.sleep(300);
      assertEquals(size, Files.size(log), "the log goes on after stop");
      List<String> lines = Files.readAllLines(log);
      assertTrue(lines.get(0).matches(TIME_ID + "Tracking local connection local:.*\\."), lines.get(0));
      // The first packet logged after the header is expected to be the player's
      // position-and-rotation packet.
      assertTrue(lines.get(1).matches(TIME_ID + "net\\.minecraft\\.network\\.play\\.client\\.CPlayerPacket\\$PositionRotationPacket"), lines.get(1));
      assertTrue(lines.stream().anyMatch(line -> line.matches(TIME_ID + ".*CChatMessagePacket")));
      // The last line is a summary: a packet count, then the packet types seen.
      assertTrue(lines.get(lines.size() - 1).matches(TIME_ID + "\\d+ packets, .*CPlayerPacket.*"), lines.get(lines.size() - 1));
    }
  }

  @Test
  void closedConnectionIsLogged() throws Exception {
    Path file = Files.createTempFile("packets", ".log");
    // "embed*" matches the EmbeddedChannel's remote address, which is logged as "embedded" below.
    TrackerLog log = new TrackerLog(file.toFile(), "embed*");
    EmbeddedChannel channel = connect(log);
    channel.writeInbound(new CChatMessagePacket("hi"));
    channel.close();
    log.stop();
    List<String> lines = Files.readAllLines(file);
    assertTrue(lines.get(0).matches(TIME_ID + "Tracking remote connection embedded\\."), lines.get(0));
    assertTrue(lines.get(1).matches(TIME_ID + "net\\.minecraft\\.network\\.play\\.client\\.CChatMessagePacket"), lines.get(1));
    assertTrue(lines.get(2).matches(TIME_ID + "Connection closed\\."), lines.get(2));
  }

  @Test
  void globMatchingNoAddressTracksNothing() throws Exception {
    Path file = Files.createTempFile("packets", ".log");
    TrackerLog log = new TrackerLog(file.toFile(), "10.*");
    EmbeddedChannel channel = connect(log);
    channel.writeInbound(new CChatMessagePacket("hi"));
    // When the glob matches nothing, no handler is put ahead of "packet_handler", and the log
    // stays empty.
    assertEquals("packet_handler", channel.pipeline().names().get(0));
    channel.close();
    log.stop();
    assertEquals("", read(file));
  }

  @Test
  void serverConsoleOpensAndClosesAnEmptyLog() throws Exception {
    Path dir = GameProcess.folder("packets-server");
    try (GameProcess server = new GameProcess(dir, false)) {
      server.await("Done");
      server.send("sampler packets start");
      server.await("Packet tracking started, logging to packet-logs" + File.separator + "packets-");
      server.send("sampler packets stop");
      int stopped = server.await("Packet tracking stopped.");
      // Every console line up to the stop message is checked, so an error during start or stop
      // fails the test.
      for (int i = 0; i <= stopped; i++)
        assertTrue(!server.line(i).contains("ERROR") && !server.line(i).contains("Exception"), server.line(i));
    }
    // The server console has no tracked connection, so the one log file is created but stays at
    // zero bytes.
    assertEquals(0, Files.size(onlyLog(dir)));
  }

  /** A server-side connection in an EmbeddedChannel, offered to the tracking run's connection handler. */
  private static EmbeddedChannel connect(TrackerLog log) {
    NetworkManager manager = new NetworkManager(PacketDirection.SERVERBOUND);
    EmbeddedChannel channel = new EmbeddedChannel(new ChannelInitializer<Channel>() {
      @Override
      protected void initChannel(Channel ch) {
        // ChannelInitializer runs when the EmbeddedChannel registers, so the manager is already in
        // the pipeline when onConnect gets it.
        ch.pipeline().addLast("packet_handler", manager);
      }
    });
    new ConnectionHandler(log).onConnect(manager);
    return channel;
  }

  private static Path onlyLog(Path dir) throws Exception {
    File[] logs = dir.resolve("packet-logs").toFile().listFiles();
    // Exactly one log file is expected; a second tracking run in the same folder would break this.
    assertEquals(1, logs.length);
    return logs[0].toPath();
  }

  private static String read(Path file) throws Exception {
    return new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
  }
}
