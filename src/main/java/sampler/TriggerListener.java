package sampler;

/**
 * Receives the start and the end of the event a trigger watches.
 */
public interface TriggerListener {
  void onTrigger(boolean isStart);
}
