package com.zenlavia.AdsPlug.Listener;

import com.zenlavia.AdsPlug.offers.AdsPlugPointsService;

/**
 * Told the points service that was picked.
 */
public interface PointServiceListener {
	void PointService(AdsPlugPointsService service);
}
