/*
 * A Thread whose run only calls SamplingController.stop, on that thread.
 */
package sampler;

final class ShutdownHook extends Thread {
  @Override
  public final void run() {
    SamplingController.stop();
  }
}
