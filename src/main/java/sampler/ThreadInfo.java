package sampler;

/**
 * A sampled thread: its id in the profile, its name and the root of its call tree.
 */
public final class ThreadInfo {
  public final int id;
  public final String name;
  public final StackNode root;
  public long threadId;

  public ThreadInfo(int id, String name, StackNode root) {
    this.id = id;
    this.name = name;
    this.root = root;
  }
}
