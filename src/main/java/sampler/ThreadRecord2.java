/*
 * Immutable snapshot of one thread: its id, name, priority, state, group id and group name, start
 * time, CPU and user time, depth and frame count, all set once by the constructor.
 */
package sampler;

public final class ThreadRecord2 {
  public final int threadId;
  public final String threadName;
  public final int priority;
  public final int state;
  public final int groupId;
  public final long startTime;
  public final String threadGroup;
  public final long cpuTime;
  public final long userTime;
  public final int depth;
  public final int frameCount;

  /**
   * Arguments are stored by position, and several share a type, so swapping two of them, such as
   * cpuTime and userTime, still compiles.
   */
  public ThreadRecord2(
    int threadId,
    String threadName,
    int priority,
    int state,
    int groupId,
    long startTime,
    String threadGroup,
    long cpuTime,
    long userTime,
    int depth,
    int frameCount
  ) {
    this.threadId = threadId;
    this.threadName = threadName;
    this.priority = priority;
    this.state = state;
    this.groupId = groupId;
    this.startTime = startTime;
    this.threadGroup = threadGroup;
    this.cpuTime = cpuTime;
    this.userTime = userTime;
    this.depth = depth;
    this.frameCount = frameCount;
  }
}
