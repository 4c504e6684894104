/*
 * Identifies a sample by name, line number and frame ids, comparing the array by content so equal
 * stacks share one hash key. The array is stored as given, so it must not change while used as a
 * key, and name must be non-null.
 */
package sampler;

import java.util.Arrays;

public final class SampleKey {
  public final String name;
  public final int lineNumber;
  public final int[] frameIds;

  public SampleKey(String name, int lineNumber, int[] frameIds) {
    this.name = name;
    this.lineNumber = lineNumber;
    this.frameIds = frameIds;
  }

  @Override
  public final boolean equals(Object other) {
    if (!(other instanceof SampleKey))
      return false;

    SampleKey otherKey = (SampleKey)other;
    if (!name.equals(otherKey.name) || lineNumber != otherKey.lineNumber || !Arrays.equals(frameIds, otherKey.frameIds))
      return false;

    return true;
  }

  @Override
  public final int hashCode() {
    return (name.hashCode() * 31 + lineNumber) * 31 + Arrays.hashCode(frameIds);
  }
}
