package sampler;

import java.util.List;
import java.util.Set;

import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.util.text.StringTextComponent;

import sampler.api.EventRegistry;

/**
 * Ring of the recent server ticks, filled by the tick hooks.
 */
final class TickStats {
  static final int SIZE = 100;

  static final List<EventRegistry.IntegerEventConsumer> totalConsumers = ListRegistry.get("totalTickTime");
  static final List<EventRegistry.IntegerEventConsumer> activeConsumers = ListRegistry.get("activeTickTime");

  // slot of the current tick
  int index;
  // start of the current tick (System.nanoTime)
  long lastNanos = System.nanoTime();
  // nanoseconds from one tick start to the next
  final long[] tickTimes = new long[SIZE];
  // nanoseconds spent within each tick
  final long[] activeTimes = new long[SIZE];
  // samples taken during each tick, capped at 255
  final byte[] samples = new byte[SIZE];
  final SampleCounter counter = new SampleCounter();
  // exponentially smoothed tick time in nanoseconds
  long smoothedTickTime;
  // ticks until the next report to the tracked players
  int countdown;

  static int nextIndex(int index) {
    return index + 1 < SIZE ? index + 1 : 0;
  }

  /** Sends each player the smoothed tick time as a chat line. */
  static void report(Set players, float tickTimeMs) {
    String line = String.format("Tick time: %.2f ms", tickTimeMs);
    for (Object player : players)
      ((ServerPlayerEntity) player).func_145747_a(new StringTextComponent(line));
  }

  /** Mean of the recorded (non-zero) entries, in milliseconds. */
  static double meanMillis(long[] times) {
    long sum = 0;
    int count = 0;
    for (long time : times) {
      if (time > 0) {
        sum += time;
        count++;
      }
    }
    return count == 0 ? 0 : sum * 1e-6 / count;
  }
}
