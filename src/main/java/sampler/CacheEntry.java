package sampler;

/**
 * A value another mod keeps in the profiler's cache under a key.
 */
public interface CacheEntry {
}
