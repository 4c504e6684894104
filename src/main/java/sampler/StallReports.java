package sampler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import sampler.core.Log;

/**
 * Text reports with a dump of every thread, written when the server stalls.
 */
final class StallReports {
  /** Builds a report: title, time followed by the qualifiers, then every thread with its stack. */
  static String createReport(String title, String qualifiers, Date time) {
    StringBuilder sb = new StringBuilder();
    String nl = System.lineSeparator();
    sb.append("---- ").append(title).append(" ----").append(nl);
    sb.append("Time: ").append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(time));
    sb.append(qualifiers).append(nl).append(nl);
    for (Map.Entry<Thread, StackTraceElement[]> entry : Thread.getAllStackTraces().entrySet()) {
      Thread thread = entry.getKey();
      sb.append('"').append(thread.getName()).append('"');
      if (thread.isDaemon())
        sb.append(" daemon");
      sb.append(" prio=").append(thread.getPriority());
      sb.append(" id=").append(thread.getId());
      sb.append(' ').append(thread.getState()).append(nl);
      for (StackTraceElement element : entry.getValue())
        sb.append("\tat ").append(element).append(nl);
      sb.append(nl);
    }
    return sb.toString();
  }

  /** Writes the report to {@code <dir>/<prefix><time><suffix>.txt}; returns its path, null on failure. */
  static Path writeReport(String report, Date time, String dir, String prefix, String suffix) {
    String name = prefix + new SimpleDateFormat("yyyy-MM-dd_HH.mm.ss").format(time) + suffix + ".txt";
    Path path = Paths.get(dir, name);
    try {
      Files.createDirectories(path.getParent());
      Files.write(path, report.getBytes(StandardCharsets.UTF_8));
    } catch (IOException e) {
      Log.warn(LogMarkers.watchdog, "Can't write %s.", path, e);
      return null;
    }
    return path;
  }
}
