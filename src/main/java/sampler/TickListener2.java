package sampler;

/**
 * Signature of a tick listener.
 */
public interface TickListener2 {
  void onTick();
}
