/*
 * Specializes WeightedPool for banner services. Entries match a name by exact string equality, and
 * match a value only when they hold that same non-null service instance.
 */
package org.synebex.ads;

import com.zenlavia.AdsPlug.AdView.AdsPlugBannerService;

public final class BannerRegistryMatcher extends WeightedPool<AdsPlugBannerService>
{
  @Override
  protected final boolean matchesName(PoolEntry entry, String name)
  {
    return entry.name.equals(name);
  }

  @Override
  protected final boolean matchesValue(PoolEntry entry, Object value)
  {
    // A value of any other type throws ClassCastException at this cast.
    AdsPlugBannerService adsPlugBannerService = (AdsPlugBannerService)value;
    if ((entry.value != null) && (entry.value == adsPlugBannerService)) {
      return true;
    }
    return false;
  }
}
