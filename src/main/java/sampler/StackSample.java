/*
 * Immutable record of one sample: a thread id and depth, arrays of FrameRecord and ProcessStats,
 * and a start and end index; the array references are final, but their elements can still be
 * replaced.
 */
package sampler;

public final class StackSample {
  public final int threadId;
  public final int depth;
  public final FrameRecord[] frames;
  public final ProcessStats[] metrics;
  public final int startIndex;
  public final int endIndex;

  public StackSample(int threadId, int depth, FrameRecord[] frames, ProcessStats[] metrics, int startIndex, int endIndex) {
    this.threadId = threadId;
    this.depth = depth;
    this.frames = frames;
    this.metrics = metrics;
    this.startIndex = startIndex;
    this.endIndex = endIndex;
  }
}
