package sampler;

import java.io.File;

/**
 * Switches stall-triggered sampling on and off.
 */
final class SamplerControl {
  private static TriggerBase trigger;

  /**
   * Starts sampling each server stall into profiles/; does nothing when already on.
   */
  static synchronized void enableTriggers() {
    if (trigger != null)
      return;
    SamplingController.start();
    trigger = new StallTrigger(new SampleTrigger("stall", new File("profiles")));
    trigger.start();
  }

  /**
   * Stops the stall trigger; does nothing when it is off.
   */
  static synchronized void disableTriggers() {
    if (trigger == null)
      return;
    trigger.stop();
    trigger = null;
  }
}
