package org.synebex.ads;

import com.zenlavia.AdsPlug.AdView.AdsPlugAdViewService;

public final class AdViewServiceMatcher extends WeightedPool<AdsPlugAdViewService> {
    @Override
    protected final boolean matchesName(PoolEntry<AdsPlugAdViewService> adViewServicePoolEntry, String adViewServiceName) {
        return adViewServicePoolEntry.name.equals(adViewServiceName);
    }

    @Override
    protected final boolean matchesValue(PoolEntry<AdsPlugAdViewService> adViewServicePoolEntry, Object value) {
        PoolEntry<AdsPlugAdViewService> other = adViewServicePoolEntry;
        AdsPlugAdViewService adView = (AdsPlugAdViewService) value;
        return other.model != null && other.model == adView;
    }

}
