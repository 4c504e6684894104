package sampler;

import java.util.Collection;
import java.util.Map;

import sampler.core.ThreadTable;

/**
 * Collected samples: the sampling period, the number of samples and the call tree of each thread.
 */
public final class SamplingResult {
  public final long start;
  public final long end;
  public final long sampleCount;
  public final ThreadTable threads;

  public SamplingResult(long start, long end, long sampleCount, ThreadTable threads) {
    this.start = start;
    this.end = end;
    this.sampleCount = sampleCount;
    this.threads = threads;
  }

  // with copy, the call trees are copied, as the sampler goes on changing them
  public SamplingResult(long start, long end, long sampleCount, Collection<ThreadInfo> threads, boolean copy) {
    this(start, end, sampleCount, new ThreadTable());
    for (ThreadInfo thread : threads) {
      if (copy) {
        ThreadInfo threadCopy = new ThreadInfo(thread.id, thread.name, copyOf(thread.root));
        threadCopy.threadId = thread.threadId;
        thread = threadCopy;
      }
      this.threads.put(thread.id, thread);
    }
  }

  private static StackNode copyOf(StackNode node) {
    StackNode copy = new StackNode(node.name);
    copy.samples = node.samples;
    for (Map.Entry<String, StackNode> child : node.children.entrySet()) {
      copy.children.put(child.getKey(), copyOf(child.getValue()));
    }
    return copy;
  }
}
