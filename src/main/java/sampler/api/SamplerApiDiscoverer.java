package sampler.api;

/**
 * Hands the profiler's {@link EventRegistry} to other mods.
 */
public final class SamplerApiDiscoverer {
  private static volatile EventRegistry instance;

  public static void setInstance(EventRegistry registry) {
    instance = registry;
  }

  /**
   * Returns the event registry, null before the profiler has set it up.
   */
  public static EventRegistry getInstance() {
    return instance;
  }
}
