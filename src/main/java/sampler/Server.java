package sampler;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

import net.minecraft.client.Minecraft;
import net.minecraft.server.MinecraftServer;

/**
 * State of the running server and the client's frame timing.
 */
final class Server {
  // set while a server runs (between server started and server stopping)
  static volatile boolean active;
  static final Scheduler scheduler = new Scheduler();
  static final FrameTimer frameTimer = new FrameTimer();

  /** Nanoseconds the game took to start. */
  static long startupNanos() {
    return PersistentStore.startupDuration;
  }

  /** Runs tasks on the current server's thread. */
  static final class Scheduler {
    /**
     * Queues the task on the server's executor; with wait, blocks until it ends and rethrows any
     * failure or interrupt as RuntimeException.
     */
    Future submit(Callable task, boolean wait) {
      FutureTask future = new FutureTask(task);
      MinecraftServer server = PersistentStore.api.getMinecraftServer();
      server.execute(future);
      if (wait) {
        try {
          future.get();
        } catch (InterruptedException | ExecutionException e) {
          throw new RuntimeException(e);
        }
      }
      return future;
    }

    /** Whether the integrated server is paused (the client's game is paused). */
    boolean isPaused() {
      // Always false on a dedicated server.
      return PersistentStore.physicalClient && Minecraft.func_71410_x().func_147113_T();
    }
  }

  /** Mean of the recent frame times, fed by the render ticks. */
  static final class FrameTimer {
    /**
     * Keeps the last 64 frame times; older ones are overwritten in a ring.
     */
    private static final int SIZE = 64;

    private final long[] frameTimes = new long[SIZE];
    private int index;
    private int count;
    private long lastNanos;

    /** Records the time since the previous frame; called once per rendered frame. */
    void onFrame() {
      long now = System.nanoTime();
      // The first call only sets lastNanos, because there is no earlier frame to measure against.
      if (lastNanos != 0) {
        frameTimes[index] = now - lastNanos;
        index = (index + 1) % SIZE;
        if (count < SIZE)
          count++;
      }
      lastNanos = now;
    }

    /** Recent mean frame time in ms. */
    double getFrameTime() {
      // Returns 0 before two frames have been seen.
      if (count == 0)
        return 0;
      long sum = 0;
      // The first count slots are exactly the filled ones, because the ring fills from slot 0
      // before it wraps.
      for (int i = 0; i < count; i++)
        sum += frameTimes[i];
      // Converts ns to ms: 64 frames summing 1,066,666,624 ns give about 16.67 ms.
      return sum * 1e-6 / count;
    }
  }
}
