/*
 * Orders CountEntry objects by count, largest first: descending is set true, so the count
 * difference is negated before it is returned.
 */
package sampler.core;

import java.util.Comparator;

final class CountDescComparator implements Comparator {
  private boolean descending;

  CountDescComparator() {
    descending = true;
  }

  public final int compare(Object o1, Object o2) {
    CountEntry e1 = (CountEntry) o1;
    CountEntry e2 = (CountEntry) o2;
    int d = e1.count - e2.count;
    if (descending) {
      d = -d;
    }
    return d;
  }

}
