/*
 * Defines seven shared log categories, one per area (Benchmark, Command, Init, Network, Profiler,
 * Trigger, Watchdog), built once in the static initializer; callers such as the trigger export
 * pass them to Log calls to tag their messages.
 */
package sampler;

public final class LogMarkers {
  public static final sampler.core.LogCategory benchmark;
  public static final sampler.core.LogCategory command;
  public static final sampler.core.LogCategory init;
  public static final sampler.core.LogCategory network;
  public static final sampler.core.LogCategory profiler;
  public static final sampler.core.LogCategory trigger;
  public static final sampler.core.LogCategory watchdog;

  static {
    benchmark = new sampler.core.LogCategory("Benchmark");
    command = new sampler.core.LogCategory("Command");
    init = new sampler.core.LogCategory("Init");
    network = new sampler.core.LogCategory("Network");
    profiler = new sampler.core.LogCategory("Profiler");
    trigger = new sampler.core.LogCategory("Trigger");
    watchdog = new sampler.core.LogCategory("Watchdog");
  }
}
