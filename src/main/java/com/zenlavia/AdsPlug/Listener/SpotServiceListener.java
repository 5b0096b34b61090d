package com.zenlavia.AdsPlug.Listener;

import com.zenlavia.AdsPlug.Spot.AdsPlugSpotService;

/**
 * Told the spot ads service that was picked.
 */
public interface SpotServiceListener {
	void SpotService(AdsPlugSpotService service);
}
