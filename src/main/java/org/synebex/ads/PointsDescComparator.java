package org.synebex.ads;

import java.util.Comparator;

/**
 * Orders point entries by the points their service holds, most first; entries without a service
 * last.
 */
final class PointsDescComparator implements Comparator
{
  final PointsAggregator owner;

  PointsDescComparator(PointsAggregator owner)
  {
    this.owner = owner;
  }

  @Override
  public int compare(Object a, Object b)
  {
    int pa = PointsAscComparator.points(a), pb = PointsAscComparator.points(b);
    return pa < pb ? 1 : (pa == pb ? 0 : -1);
  }
}
