/*
 * Base for triggers that can be started and stopped, keeping a TriggerListener that subclasses
 * reach as handler.
 */
package sampler;

public abstract class TriggerBase {
  protected final TriggerListener handler;

  public TriggerBase(TriggerListener handler) {
    this.handler = handler;
  }

  public abstract void start();

  public abstract void stop();
}
