package org.synebex.ads;

import com.zenlavia.AdsPlug.offers.AdsPlugPointsService;

import java.util.Comparator;

/**
 * Orders point entries by the points their service holds, fewest first; entries without a
 * service last.
 */
final class PointsAscComparator implements Comparator
{
  final PointsAggregator owner;

  PointsAscComparator(PointsAggregator owner)
  {
    this.owner = owner;
  }

  static int points(Object o)
  {
    Object value = ((PoolEntry) o).value;
    return value == null ? -1 : ((AdsPlugPointsService) value).queryPoints();
  }

  @Override
  public int compare(Object a, Object b)
  {
    int pa = points(a), pb = points(b);
    if (pa < 0 || pb < 0)
      return pb - pa;
    return pa < pb ? -1 : (pa == pb ? 0 : 1);
  }
}
