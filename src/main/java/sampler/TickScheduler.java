package sampler;

/**
 * Holds the one current client ticker, run at the end of each client tick.
 */
final class TickScheduler {
  /**
   * Holds at most one ticker; scheduling another replaces it.
   */
  private static Ticker current;

  static void schedule(Ticker ticker) {
    setTicker(ticker);
  }

  static void schedule(TickListener listener) {
    // A null listener clears the ticker instead of wrapping null.
    setTicker(listener == null ? null : listener::onTick);
  }

  /** Makes the ticker the current one; null clears it. */
  static void setTicker(Ticker ticker) {
    current = ticker;
  }

  /** Runs the current ticker; called at the end of each client tick. */
  static void tick() {
    // Reads the field once, so a concurrent clear can't null it between the check and the call.
    Ticker ticker = current;
    if (ticker != null)
      ticker.tick();
  }
}
