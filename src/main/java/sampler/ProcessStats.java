/*
 * Immutable record of mean, min and max values with a count, an enabled flag, depth and index, all
 * final and set once by the constructor.
 */
package sampler;

public final class ProcessStats {
  public final double mean;
  public final double min;
  public final double max;
  public final int count;
  public final boolean enabled;
  public final int depth;
  public final int index;

  public ProcessStats(double mean, double min, double max, int count, boolean enabled, int depth, int index) {
    this.mean = mean;
    this.min = min;
    this.max = max;
    this.count = count;
    this.enabled = enabled;
    this.depth = depth;
    this.index = index;
  }
}
