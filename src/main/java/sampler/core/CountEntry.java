/*
 * Immutable pair of a key and its count, built by ObjectCounter.
 */
package sampler.core;

public final class CountEntry {
  public final Object key;
  public final int count;

  public CountEntry(Object k, int c) {
    key = k;
    count = c;
  }
}
