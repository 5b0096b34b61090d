package com.zenlavia.AdsPlug.Listener;

import com.zenlavia.AdsPlug.AdView.AdsPlugAdViewService;

/**
 * Told the ad view service that was picked.
 */
public interface AdViewServiceListener {
	void AdViewService(AdsPlugAdViewService service);
}
