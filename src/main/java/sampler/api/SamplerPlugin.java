package sampler.api;

/**
 * A plugin of another mod, found by {@link java.util.ServiceLoader} and loaded when the profiler
 * starts.
 */
public interface SamplerPlugin {
  void load();
}
