package org.synebex.ads;

import com.zenlavia.AdsPlug.Spot.AdsPlugSpotService;

/**
 * Spot pool whose entries match by bundle name or by service identity.
 */
public final class SpotServiceMatcher extends WeightedPool<AdsPlugSpotService>
{
  @Override
  protected final boolean matchesName(PoolEntry entry, String name)
  {
    return entry.name.equals(name);
  }

  @Override
  protected final boolean matchesValue(PoolEntry entry, Object value)
  {
    return entry.value != null && entry.value == value;
  }
}
