package sampler;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.CopyOnWriteArrayList;

import sampler.api.EventRegistry;

/**
 * The event registry: one thread-safe listener list per event name.
 */
final class ListRegistry implements EventRegistry {
  private static final ConcurrentMap<String, List<Object>> listeners = new ConcurrentHashMap<>();

  /**
   * Returns the listener list of the event.
   */
  @SuppressWarnings("unchecked")
  static <T> List<T> get(String event) {
    return (List<T>) listeners.computeIfAbsent(event, (String e) -> new CopyOnWriteArrayList<>());
  }

  @Override
  public final void addListener(String event, Object listener) {
    get(event).add(listener);
  }
}
