/*
 * Pairs a truncated flag with a sample list that starts empty; n only presizes it.
 */
package sampler;

import java.util.ArrayList;
import java.util.List;

public final class SampleBatch {
  public final List samples;
  public final boolean truncated;

  public SampleBatch(int n, boolean truncated) {
    this.samples = new ArrayList(n);
    this.truncated = truncated;
  }
}
