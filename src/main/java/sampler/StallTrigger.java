package sampler;

import sampler.api.EventRegistry;

/**
 * Fires when the watchdog first reports a server stall and again when the server recovers.
 */
final class StallTrigger extends TriggerBase {
  private final EventRegistry.GenericEventConsumer triggerConsumer = (String event, Object... args) -> {
    // args: report index, stall time in ms, report; index 0 is the first report of the stall
    if (((Integer) args[0]).intValue() == 0)
      handler.onTrigger(true);
  };

  private final EventRegistry.IntegerEventConsumer recoverConsumer = (String event, long millis) -> handler.onTrigger(false);

  StallTrigger(TriggerListener handler) {
    super(handler);
  }

  @Override
  public final void start() {
    ListRegistry.get("serverWatchdogTrigger").add(triggerConsumer);
    ListRegistry.get("serverWatchdogRecover").add(recoverConsumer);
  }

  @Override
  public final void stop() {
    ListRegistry.get("serverWatchdogTrigger").remove(triggerConsumer);
    ListRegistry.get("serverWatchdogRecover").remove(recoverConsumer);
  }
}
