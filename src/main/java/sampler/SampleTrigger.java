/*
 * Turns start and stop trigger signals into exports: a start marks the persistent store running
 * and notes the time, and a stop, if the store is still running, writes its samples to a new file
 * in the output directory. If exporting throws, triggers are disabled; a failed file creation is
 * only logged.
 */
package sampler;

import java.io.File;
import java.io.IOException;
import sampler.core.ExportException;
import sampler.core.Log;

final class SampleTrigger implements TriggerListener {
  private final String eventName;
  private final File outputDir;
  private long startNanos;

  public SampleTrigger(String eventName, File outputDir) {
    this.eventName = eventName;
    this.outputDir = outputDir;
  }

  @Override
  public final void onTrigger(boolean isStart) {
    if (isStart) {
      PersistentStore.instance.setRunning(true);
      startNanos = System.nanoTime();
      return;
    }

    if (PersistentStore.instance.isRunning()) {
      // Times are whole milliseconds of System.nanoTime, not wall-clock: a start at 5,000,000,000
      // ns and a stop at 5,250,000,000 ns give duration 250 and the file name event-250-5250.
      long endMillis = System.nanoTime() / 1000000L;
      long durationMillis = endMillis - (startNanos / 1000000L);

      Log.info(LogMarkers.trigger, "Captured %d ms %s event.", durationMillis, eventName);
      File exportFile = ExportFiles.createFile(this.outputDir, eventName + "-" + durationMillis + "-" + endMillis, "nps");
      if (exportFile != null) {
        try {
          long sampleCount = PersistentStore.instance.exportSamples(exportFile);
          Log.info(LogMarkers.trigger, "%d %s samples exported to %s.", sampleCount, eventName, exportFile);
          return;
        }
        catch (IOException | ExportException failure) {
          Log.error(LogMarkers.trigger, "%s export failed.", eventName, failure);
          Log.info(LogMarkers.trigger, "Disabling trigger.");
          SamplerControl.disableTriggers();
          return;
        }
      }
      Log.error(LogMarkers.trigger, "%s export file creation failed.", eventName);
    }
  }
}
