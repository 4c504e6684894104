/*
 * Per-thread node holding an id, a name, a priority and a state, plus children, samples and traces
 * lists that the constructor creates empty; the list references are final, but callers can change
 * their contents.
 */
package sampler;

import java.util.ArrayList;
import java.util.List;

public final class ThreadNode {
  public final int threadId;
  public final String threadName;
  public final List children;
  public final List samples;
  public final List traces;
  public final int priority;
  public final int state;

  public ThreadNode(int threadId, String threadName, int priority, int state) {
    this.children = new ArrayList();
    this.samples = new ArrayList();
    this.traces = new ArrayList();
    this.threadId = threadId;
    this.threadName = threadName;
    this.priority = priority;
    this.state = state;
  }
}
