package sampler;

import java.util.ArrayList;
import java.util.List;

import sampler.api.SamplerPlugin;

/**
 * State shared by the hooks, the commands and the benchmark for the lifetime of the game.
 */
final class PersistentStore {
  // true on the physical client
  static boolean physicalClient;
  /**
   * Set once in the SamplerMod constructor, before the hooks are set up.
   */
  static SamplerApi api;
  // the on-demand sampler, created by SamplingController.start()
  static volatile SamplingController instance;
  // the thread the game was set up on, then the server thread
  static volatile Thread mainThread;
  // nanoseconds from the bootstrap to the end of startup
  static long startupDuration;
  static final TickStats tickStats = new TickStats();
  static final ConnectionTracker connectionTracker = new ConnectionTracker();
  /**
   * A plain ArrayList, so it is not safe for concurrent modification.
   */
  static final List<SamplerPlugin> plugins = new ArrayList<>();

  /**
   * Volatile, so threads that read mainThread see the switch to the server thread.
   */
  static void setMainThread(Thread thread) {
    mainThread = thread;
  }
}
