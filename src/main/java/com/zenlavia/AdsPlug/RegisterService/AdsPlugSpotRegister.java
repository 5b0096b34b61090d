package com.zenlavia.AdsPlug.RegisterService;

import com.zenlavia.AdsPlug.Spot.AdsPlugSpotService;

import org.osgi.framework.BundleContext;

/**
 * Where an ad plug-in registers its spot ads.
 */
public interface AdsPlugSpotRegister {
	void registerSpot(BundleContext context, AdsPlugSpotService service);

	void unRegisterSpot(BundleContext context, AdsPlugSpotService service);
}
