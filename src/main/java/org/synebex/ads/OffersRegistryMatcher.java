/*
 * Specializes WeightedPool for offers services. A name matches by exact string equality, and a
 * value matches only when the entry holds that identical non-null instance.
 */
package org.synebex.ads;

import com.zenlavia.AdsPlug.offers.AdsPlugOffersService;

public final class OffersRegistryMatcher extends WeightedPool<AdsPlugOffersService>
{
  @Override
  protected final boolean matchesName(PoolEntry entry, String name)
  {
    return entry.name.equals(name);
  }

  @Override
  protected final boolean matchesValue(PoolEntry entry, Object value)
  {
    // Casting a value of another type throws ClassCastException.
    AdsPlugOffersService adsPlugOffersService = (AdsPlugOffersService)value;
    if ((entry.value != null) && (entry.value == adsPlugOffersService)) {
      return true;
    }
    return false;
  }
}
