package sampler;

/**
 * A task run on each client tick while it is the current ticker of {@link TickScheduler}.
 */
interface Ticker {
  void tick();
}
