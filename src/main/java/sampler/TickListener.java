package sampler;

/**
 * Signature of a tick listener.
 */
public interface TickListener {
  /**
   * Called on the client thread at the end of each client tick while scheduled.
   */
  void onTick();
}
