/*
 * Exposes three static flags through getters; being volatile, a value written by one thread is
 * seen by later reads on any other thread without locking.
 */
package sampler;

import sampler.core.OpenHashMap;

public final class StateFlags {
  private static volatile boolean instrumented;
  private static volatile boolean enabled;
  private static volatile boolean profiling;

  static {
    (new String[1])[0] = RemapTargets.tickableTileEntityClass;
    (new String[1])[0] = RemapTargets.tickMethod;
    (new String[1])[0] = "()V";
    new OpenHashMap();
  }

  public static boolean isInstrumented() {
    return instrumented;
  }

  public static boolean isEnabled() {
    return enabled;
  }

  public static boolean isProfiling() {
    return profiling;
  }
}
