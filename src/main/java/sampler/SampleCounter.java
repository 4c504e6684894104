package sampler;

/**
 * Remembers the sample count of the on-demand sampler at the last read.
 */
final class SampleCounter {
  private long last;

  /** Returns the samples the running sampler took since the last read. */
  static long read(SampleCounter counter) {
    SamplingController controller = PersistentStore.instance;
    if (controller == null || !controller.isRunning())
      return 0;
    long total = controller.sampleCount();
    // a smaller total means the sampler cleared its data in between
    long samples = total >= counter.last ? total - counter.last : total;
    counter.last = total;
    return samples;
  }
}
