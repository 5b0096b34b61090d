package com.zenlavia.AdsPlug.RegisterService;

import com.zenlavia.AdsPlug.offers.AdsPlugPointsService;

import org.osgi.framework.BundleContext;

/**
 * Where an ad plug-in registers its points.
 */
public interface AdsPlugPointRegister {
	void registerPoint(BundleContext context, AdsPlugPointsService service);

	void unRegisterPoint(BundleContext context, AdsPlugPointsService service);
}
