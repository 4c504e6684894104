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
      long end = System.nanoTime() / 1000000L;
      long durationMillis = end - (startNanos / 1000000L);

      Log.info(LogMarkers.trigger, "Captured %d ms %s event.", durationMillis, eventName);
      File exportFile = ExportFiles.createFile(this.outputDir, eventName + "-" + durationMillis + "-" + end, "nps");
      if (exportFile != null) {
        try {
          long processedCount = PersistentStore.instance.exportSamples(exportFile);
          Log.info(LogMarkers.trigger, "%d %s samples exported to %s.", processedCount, eventName, exportFile);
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
