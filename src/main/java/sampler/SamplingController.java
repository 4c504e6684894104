package sampler;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;

import sampler.core.ExportException;
import sampler.core.SampleRecorder;
import sampler.core.SamplerFactory;

/**
 * The on-demand sampler, used by the sample command and the triggers; kept in
 * {@link PersistentStore#instance}.
 */
final class SamplingController {
  private final SampleRecorder recorder;
  // the recorder's running sample count, if its kind keeps one
  private final Field countField;

  private SamplingController() {
    recorder = SamplerFactory.createSampler();
    countField = Reflect.findField(recorder.getClass(), "sampleCount");
  }

  /** Creates the on-demand sampler unless it exists. */
  static synchronized void start() {
    if (PersistentStore.instance == null)
      PersistentStore.instance = new SamplingController();
  }

  /** Shuts the on-demand sampler's recorder down. */
  static synchronized void stop() {
    PersistentStore.instance.recorder.shutdown();
  }

  /** Starts sampling afresh (dropping earlier samples) or stops it. */
  void setRunning(boolean running) {
    if (running)
      recorder.start(true);
    else
      recorder.stop();
  }

  boolean isRunning() {
    return recorder.isRunning();
  }

  /** Writes the samples to the file; returns the sample count. */
  long exportSamples(File file) throws IOException, ExportException {
    return recorder.writeTo(file);
  }

  /** Samples taken since sampling started. */
  long sampleCount() {
    return countField != null ? ((Long) Reflect.getFieldValue(countField, recorder)).longValue() : 0;
  }
}
