package sampler.core;

import java.util.Collection;
import java.util.Map;

import sampler.ThreadInfo;

/**
 * The threads of a sampling result, by their id in the profile.
 */
public final class ThreadTable {
  @SuppressWarnings("unchecked")
  private final Map<Integer, ThreadInfo> threads = new OpenHashMap();
  // one past the highest id put
  public int nextId;

  public final ThreadInfo get(int id) {
    return threads.get(id);
  }

  public final void put(int id, ThreadInfo thread) {
    threads.put(id, thread);
    if(id >= nextId) {
      nextId = id + 1;
    }
  }

  public final Collection<ThreadInfo> values() {
    return threads.values();
  }
}
