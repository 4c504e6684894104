/*
 * Immutable record of one node: its id and parent id, start and end, leaf flag, depth and count,
 * all set once by the constructor.
 */
package sampler;

public final class FrameRecord {
  public final int nodeId;
  public final int parentId;
  public final int start;
  public final int end;
  public final boolean leaf;
  public final int depth;
  public final int count;

  public FrameRecord(int nodeId, int parentId, int start, int end, boolean leaf, int depth, int count) {
    this.nodeId = nodeId;
    this.parentId = parentId;
    this.start = start;
    this.end = end;
    this.leaf = leaf;
    this.depth = depth;
    this.count = count;
  }
}
