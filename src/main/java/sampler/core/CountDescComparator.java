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
    CountEntry first = e1;
    CountDescComparator comparator = this;
    CountEntry second = e2;
    int d = first.count - second.count;
    if (comparator.descending) {
      d = -d;
    }
    return d;
  }

}
