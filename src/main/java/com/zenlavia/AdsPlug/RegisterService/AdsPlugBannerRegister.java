package com.zenlavia.AdsPlug.RegisterService;

import com.zenlavia.AdsPlug.AdView.AdsPlugBannerService;

import org.osgi.framework.BundleContext;

/**
 * Where an ad plug-in registers its banner.
 */
public interface AdsPlugBannerRegister {
	void registerBanner(BundleContext context, AdsPlugBannerService service);

	void unRegisterBanner(BundleContext context, AdsPlugBannerService service);
}
