package sampler;

import com.mojang.brigadier.CommandDispatcher;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Array;
import java.util.Arrays;
import java.util.ServiceLoader;
import java.util.Set;

import net.minecraft.command.CommandSource;
import net.minecraft.entity.Entity;
import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.network.NetworkManager;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.World;
import net.minecraft.world.chunk.IChunk;

import sampler.api.EventRegistry;
import sampler.api.SamplerApiDiscoverer;
import sampler.api.SamplerPlugin;
import sampler.core.Bootstrap;
import sampler.core.Core;
import sampler.core.ExportException;
import sampler.core.Log;
import sampler.core.SampleRecorder;

/**
 * Static hooks for server events and registration of their listeners.
 */
public class SamplerHooks {
  /**
   * True from class load until the single finishStartup call, which asserts it is still set.
   */
  private static boolean startupSampling = true;

  static void setup() {
    // Fails fast, because the hooks below depend on the coremod transformer.
    if (!Core.transformerLoaded)
      throw new RuntimeException("The coremod component of sampler isn't loaded.");
    if (Core.config.sampleStartup) {
      SamplingController.start();
      // The shutdown hook is registered only when startup sampling was actually started.
      Runtime.getRuntime().addShutdownHook(new ShutdownHook());
    }
    ListRegistry api = new ListRegistry();
    SamplerApiDiscoverer.setInstance(api);
    // Throws if the blackboard already holds a different API object under this key.
    PersistentStore.api.putBlackboardValue("sampler-api", api);
  }

  static void loadPlugins(Thread mainThread) {
    // The main thread is recorded before plugins load, so it is available during their load calls.
    PersistentStore.setMainThread(mainThread);
    for (SamplerPlugin provider : ServiceLoader.load(SamplerPlugin.class)) {
      // A plugin is recorded before its load runs, so it stays listed even if load throws.
      PersistentStore.plugins.add(provider);
      provider.load();
    }
  }

  private static volatile ServerStartListener serverStartListener;

  /**
   * Registers a server start listener.
   */
  public static void setServerStartListener(ServerStartListener serverStartListener0) {
    // One listener per slot. Clearing with null is always allowed, but replacing requires clearing
    // first. The same rule applies to the other setters.
    assert serverStartListener0 == null || serverStartListener == null;
    serverStartListener = serverStartListener0;
  }

  static void onServerStart(MinecraftServer server) {
    PersistentStore.mainThread = Thread.currentThread();
    Watchdog.start();

    // A dedicated server ends startup sampling here. On the physical client this call is skipped.
    if (!PersistentStore.physicalClient && startupSampling)
      finishStartup();

    // The volatile field is read once, so a concurrent clear cannot null it between the check and
    // the call. The other hooks follow the same pattern.
    ServerStartListener listener = serverStartListener;
    if (listener != null)
      listener.onServerStart(server);
  }

  static void registerCommands(CommandDispatcher<CommandSource> dispatcher) {
    CommandRegistry.register(dispatcher, false);
    if (Core.config.registerTpsCommand)
      ExtraCommands.register(dispatcher);
  }

  static boolean isStartupSampling() {
    return startupSampling;
  }

  static void finishStartup() {
    assert startupSampling;
    // stop startup recording
    startupSampling = false;
    SampleRecorder session = Bootstrap.session;
    // In benchmark mode the startup session keeps running.
    if (!Bootstrap.benchmark && session != null) {
      session.stop();
      Log.log(Log.INFO, "startup sampling stopped");
      try {
        // Written relative to the working directory. A failed export is logged, and the session is
        // still shut down.
        session.writeTo(new File("startup.nps"));
      } catch (IOException | ExportException e) {
        Log.error(LogMarkers.profiler, "Startup sample export failed.", e);
      }
      session.shutdown();
      Bootstrap.session = null;
    }
    PersistentStore.startupDuration = System.nanoTime() - Bootstrap.startNanos;

    // optional "warmup[,measured]" benchmark request
    String value = System.getProperty("sampler.benchmark");
    if (value != null) {
      int warmupPasses = 0;
      int measuredPasses = 1;
      if (!value.isEmpty()) {
        int sep = value.indexOf(',');
        if (sep < 0) sep = value.length();
        warmupPasses = Integer.parseInt(value.substring(0, sep));
        if (sep < value.length())
          measuredPasses = Integer.parseInt(value.substring(sep + 1));
      }
      // The benchmark runs only on the physical client. Elsewhere the failure message is logged.
      boolean result = PersistentStore.physicalClient && BenchmarkRunner.runBenchmark(warmupPasses, measuredPasses);
      if (!result)
        Log.info(LogMarkers.benchmark, "Benchmark start failed!");
    }
  }

  static void onServerStop() {
    SampleRecorder session = Bootstrap.session;
    if (!Bootstrap.benchmark && session != null) {
      session.stop();
      session.shutdown();
      Bootstrap.session = null;
    }
    Watchdog.stop();
  }

  private static volatile TickListener tickListener;

  /**
   * Registers a tick listener.
   */
  public static void setTickListener(TickListener tickListener0) {
    assert tickListener0 == null || tickListener == null;
    tickListener = tickListener0;
  }

  static void onServerTick() {
    TickStats stats = PersistentStore.tickStats;
    long now = System.nanoTime();
    int index = stats.index;
    // Interval between successive tick starts, which is the full duration of the previous tick.
    long tickTimeNanos = now - stats.lastNanos;
    // The slot, index and sample count are updated together under the stats lock so readers see a
    // consistent entry.
    synchronized (stats) {
      stats.tickTimes[index] = tickTimeNanos;
      stats.index = TickStats.nextIndex(index);
      long samples = SampleCounter.read(stats.counter);
      // Clamped to 255 before the byte cast. Values above 127 read back negative unless masked
      // with 0xFF.
      stats.samples[index] = (byte) Math.min(255, samples);
    }
    stats.lastNanos = now;
    // Shift binds looser than minus, so this adds one eighth of the difference. For example,
    // smoothed 50,000,000 and tick 58,000,000 give 51,000,000.
    stats.smoothedTickTime += tickTimeNanos - stats.smoothedTickTime >> 3;

    // Every 5 ticks, drained players receive the smoothed time in milliseconds.
    if (--stats.countdown <= 0) {
      stats.countdown = 5;
      Set players = PlayerTracker.drain();
      if (!players.isEmpty())
        TickStats.report(players, stats.smoothedTickTime * 1e-6f);
    }
    if (!TickStats.totalConsumers.isEmpty())
      for (EventRegistry.IntegerEventConsumer consumer : TickStats.totalConsumers)
        consumer.onEvent("totalTickTime", tickTimeNanos);
    Watchdog.reset();

    TickListener listener = tickListener;
    if (listener != null)
      listener.onTick();
  }

  /**
   * Records the active time of the current tick.
   */
  static void onTickEnd() {
    TickStats stats = PersistentStore.tickStats;
    // stats.index was already advanced in onServerTick. This slot is the one the next onServerTick
    // fills with this same tick's total time.
    long activeNanos = System.nanoTime() - stats.lastNanos;
    synchronized (stats) {
      stats.activeTimes[stats.index] = activeNanos;
    }
    if (!TickStats.activeConsumers.isEmpty())
      for (EventRegistry.IntegerEventConsumer consumer : TickStats.activeConsumers)
        consumer.onEvent("activeTickTime", activeNanos);
  }

  private static volatile WorldListener worldListener;

  /**
   * Registers a world load listener.
   */
  public static void setWorldListener(WorldListener worldListener0) {
    assert worldListener0 == null || worldListener == null;
    worldListener = worldListener0;
  }

  static void onWorldLoad(World world) {
    assert !world.field_72995_K;

    WorldListener listener = worldListener;
    if (listener != null)
      listener.onWorldLoad(world);
  }

  private static volatile ChunkListener chunkListener;

  /**
   * Registers a chunk load listener.
   */
  public static void setChunkListener(ChunkListener chunkListener0) {
    assert chunkListener0 == null || chunkListener == null;
    chunkListener = chunkListener0;
  }

  static void onChunkLoad(IChunk chunk) {
    assert !ChunkUtil.asChunk(chunk).func_177412_p().field_72995_K;

    ChunkListener listener = chunkListener;
    if (listener != null)
      listener.onChunk(chunk);
  }

  private static volatile NetworkConnectListener connectListener;

  /**
   * Registers a network connect listener.
   */
  public static void setConnectListener(NetworkConnectListener connectListener0) {
    assert connectListener0 == null || connectListener == null;
    connectListener = connectListener0;
  }

  static void onConnect(NetworkManager connection) {
    // Connection tracking is refreshed before any listener runs.
    ConnectionTracker.refresh();

    NetworkConnectListener listener = connectListener;
    if (listener != null)
      listener.onConnect(connection);
  }

  private static volatile NetworkDisconnectListener disconnectListener;

  /**
   * Registers a network disconnect listener.
   */
  public static void setDisconnectListener(NetworkDisconnectListener disconnectListener0) {
    assert disconnectListener0 == null || disconnectListener == null;
    disconnectListener = disconnectListener0;
  }

  static void onDisconnect(NetworkManager connection) {
    NetworkDisconnectListener listener = disconnectListener;
    if (listener != null)
      listener.onDisconnect(connection);
  }

  private static volatile PlayerJoinListener playerJoinListener;

  /**
   * Registers a player join listener.
   */
  public static void setPlayerJoinListener(PlayerJoinListener playerJoinListener0) {
    assert playerJoinListener0 == null || playerJoinListener == null;
    playerJoinListener = playerJoinListener0;
  }

  static void onPlayerJoin(ServerPlayerEntity player) {
    PlayerJoinListener listener = playerJoinListener;
    if (listener != null)
      listener.onPlayerJoin(player);
  }

  static void trackPlayer(ServerPlayerEntity player) {
    PlayerTracker.track(player);
  }

  /**
   * Copy-on-write array: writers are synchronized and swap in a new array, and readers iterate a
   * snapshot without locking. Null means no listeners.
   */
  private static volatile EntityTickListener[] entityListeners;

  /**
   * Registers an entity tick listener.
   */
  public static synchronized void addEntityListener(EntityTickListener listener) {
    entityListeners = (EntityTickListener[]) appendToArray(entityListeners, listener,
      EntityTickListener.class);
  }

  public static synchronized void removeEntityListener(EntityTickListener listener) {
    entityListeners = (EntityTickListener[]) removeFromArray(entityListeners, listener);
  }

  static void onEntityTick(Entity entity) {
    EntityTickListener[] listeners = entityListeners;
    if (listeners != null)
      for (EntityTickListener listener : listeners)
        listener.onEntityTick(entity);
  }

  /**
   * Rejects null values and allows duplicates. The first array is created with componentType so
   * the caller's typed cast succeeds. Arrays.copyOf keeps the runtime type.
   */
  static Object[] appendToArray(Object[] array, Object value, Class<?> componentType) {
    if (value == null)
      throw new NullPointerException();
    Object[] result;
    if (array == null) {
      result = (Object[]) Array.newInstance(componentType, 1);
    } else {
      result = Arrays.copyOf(array, array.length + 1);
    }
    result[result.length - 1] = value;
    return result;
  }

  /**
   * Removes only the first identical entry. Returns null when none remain and the same array when
   * nothing matches. Example: [a,b,c] without b copies [a,b], then moves c into index 1, giving
   * [a,c].
   */
  static Object[] removeFromArray(Object[] array, Object value) {
    if (value == null)
      throw new NullPointerException();
    if (array == null)
      return null;
    for (int i = 0; i < array.length; i++) {
      if (array[i] == value) {
        if (i == 0) {
          if (array.length == 1)
            return null;
          return Arrays.copyOfRange(array, 1, array.length);
        }
        Object[] result = Arrays.copyOf(array, array.length- 1);
        System.arraycopy(array, i + 1, result, i, result.length - i);
        return result;
      }
    }
    return array;
  }
}
