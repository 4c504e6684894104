package sampler.api;

/**
 * Lets other mods listen to the profiler's events: "totalTickTime" and "activeTickTime" (an
 * {@link IntegerEventConsumer} receiving nanoseconds), "serverWatchdogTrigger" (a
 * {@link GenericEventConsumer} receiving the report index, the stall time in ms and the report)
 * and "serverWatchdogRecover" (an {@link IntegerEventConsumer} receiving the stall time in ms).
 */
public interface EventRegistry {
  /**
   * Adds a listener, an {@link IntegerEventConsumer} or a {@link GenericEventConsumer} as the event
   * asks, to the event.
   */
  void addListener(String event, Object listener);

  interface IntegerEventConsumer {
    void onEvent(String event, long value);
  }

  interface GenericEventConsumer {
    void onEvent(String event, Object... args);
  }
}
