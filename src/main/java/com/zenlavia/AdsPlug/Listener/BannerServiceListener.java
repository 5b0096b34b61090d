package com.zenlavia.AdsPlug.Listener;

import com.zenlavia.AdsPlug.AdView.AdsPlugBannerService;

/**
 * Told the banner service that was picked.
 */
public interface BannerServiceListener {
	void BannerService(AdsPlugBannerService service);
}
