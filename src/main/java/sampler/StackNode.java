package sampler;

import java.util.Map;

import sampler.core.OpenHashMap;

/**
 * A node of a sampled call tree: one frame, the samples taken in it or below it
 * and its callees keyed by {@link #keyOf}.
 */
public final class StackNode {
  public final String name;
  @SuppressWarnings("unchecked")
  public final Map<String, StackNode> children = new OpenHashMap();
  public long samples;

  public StackNode(String name) {
    this.name = name;
  }

  public StackNode(StackTraceElement element) {
    this(keyOf(element));
  }

  public final void addSample(long count) {
    samples += count;
  }

  public final void addHit() {
    samples++;
  }

  // class name with '/' for '.', then '/', then the method name
  public static String keyOf(StackTraceElement element) {
    return element.getClassName().replace('.', '/') + '/' + element.getMethodName();
  }
}
