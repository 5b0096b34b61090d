/*
 * Extends WeightedPool for AdsPlugAdViewService values. An entry matches a name when the name
 * strings are equal. It matches a value only when it holds that very object.
 */
package org.synebex.ads;

import com.zenlavia.AdsPlug.AdView.AdsPlugAdViewService;

public final class AdViewServiceMatcher extends WeightedPool<AdsPlugAdViewService> {
    @Override
    protected final boolean matchesName(PoolEntry adViewServicePoolEntry, String adViewServiceName) {
        return adViewServicePoolEntry.name.equals(adViewServiceName);
    }

    @Override
    protected final boolean matchesValue(PoolEntry adViewServicePoolEntry, Object value) {
        AdsPlugAdViewService adView = (AdsPlugAdViewService) value;
        // Compares by reference, not equals. An entry with a null value never matches, and a null
        // argument never matches any entry.
        return adViewServicePoolEntry.value != null && adViewServicePoolEntry.value == adView;
    }

}
