/*
 * Pairs a class name with a list of entries, both stored as the references given.
 */
package sampler;

import java.util.List;

public final class MonitorRecord {
  public final String className;
  public final List entries;

  public MonitorRecord(String className, List entries) {
    this.className = className;
    this.entries = entries;
  }
}
