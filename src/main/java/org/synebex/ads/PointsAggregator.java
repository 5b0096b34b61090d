/*
 * Presents many registered points services as one. Queries sum their balances, and notifications
 * are registered with each service. An award goes to the first service that accepts it, and a
 * spend is split across services until the amount is covered. Entries come from WeightedPool, and
 * all iteration holds the entries lock. Awards and spends re-sort that shared list in place with
 * their comparators, which changes the order later calls see.
 */
package org.synebex.ads;

import android.content.Context;

import com.zenlavia.AdsPlug.offers.AdsPlugPointsChangeNotify;
import com.zenlavia.AdsPlug.offers.AdsPlugPointsService;

import java.util.Collections;

public final class PointsAggregator extends WeightedPool<AdsPlugPointsService>
  implements AdsPlugPointsService
{
  private int pointsTotal = 0;
  private AdsPluginManager manager = null;

  public PointsAggregator(AdsPluginManager manager, Context context)
  {
    this.manager = manager;
  }

  @Override
  public final int queryPoints()
  {
    // Reset on each call, so the result is only this query's sum.
    this.pointsTotal = 0;

    synchronized (this.entries)
    {
      for (int i = 0; i < this.entries.size(); i++)
      {
        PoolEntry entry = (PoolEntry)this.entries.get(i);
        // Entries without a service trigger applyAdvertModel with their model instead of adding
        // points. For example, entries holding 10, none and 5 give 15 and one applyAdvertModel
        // call.
        if (entry.value != null)
          this.pointsTotal += ((AdsPlugPointsService)entry.value).queryPoints();
        else
          this.manager.applyAdvertModel(entry.model);
      }
    }
    return this.pointsTotal;
  }

  @Override
  public final void registerNotify(AdsPlugPointsChangeNotify notify)
  {
    synchronized (this.entries)
    {
      for (int i = 0; i < this.entries.size(); i++)
      {
        PoolEntry entry = (PoolEntry)this.entries.get(i);
        if (entry.value != null)
          ((AdsPlugPointsService)entry.value).registerNotify(notify);
      }
    }
  }

  @Override
  public final boolean awardPoints(int points)
  {
    synchronized (this.entries)
    {
      // Re-sorts the shared list, then offers the whole amount to each service in that order,
      // stopping at the first that accepts. It returns false when none accept or the pool is
      // empty.
      Collections.sort(this.entries, new PointsAscComparator(this));
      for (int i = 0; i < this.entries.size(); i++)
      {
        PoolEntry entry = (PoolEntry)this.entries.get(i);
        if ((entry.value != null) && (((AdsPlugPointsService)entry.value).awardPoints(points)))
          return true;
      }
    }
    return false;
  }

  @Override
  public final int spendPoints(int points)
  {
    int remainPoints = points;
    synchronized (this.entries)
    {
      Collections.sort(this.entries, new PointsDescComparator(this));
      for (int i = 0; i < this.entries.size(); i++)
      {
        PoolEntry entry = (PoolEntry)this.entries.get(i);
        if (entry.value != null)
        {
          // Spend at most what this service holds
          int available = ((AdsPlugPointsService)entry.value).queryPoints();
          // Asks each service for at most its own balance. For example, spending 30 across
          // services holding 20 then 15: the first spends 20, leaving 10; the second has enough
          // and spends 10, so the result is 30. Services later in the list are still called, with
          // 0 remaining.
          if (available >= remainPoints)
            remainPoints -= ((AdsPlugPointsService)entry.value).spendPoints(remainPoints);
          else
            remainPoints -= ((AdsPlugPointsService)entry.value).spendPoints(available);
        }
      }
    }
    // Returns what the services reported spending. This is less than the requested points when
    // their balances fall short.
    return points - remainPoints;
  }

  @Override
  protected final boolean matchesName(PoolEntry entry, String name)
  {
    return entry.name.equals(name);
  }

  @Override
  protected final boolean matchesValue(PoolEntry entry, Object value)
  {
    AdsPlugPointsService adsPlugPointsService = (AdsPlugPointsService)value;
    if ((entry.value != null) && (entry.value == adsPlugPointsService)) {
      return true;
    }
    return false;
  }
}
