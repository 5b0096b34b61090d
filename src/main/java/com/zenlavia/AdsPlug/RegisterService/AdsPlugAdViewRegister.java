package com.zenlavia.AdsPlug.RegisterService;

import com.zenlavia.AdsPlug.AdView.AdsPlugAdViewService;

import org.osgi.framework.BundleContext;

/**
 * Where an ad plug-in registers its an ad view.
 */
public interface AdsPlugAdViewRegister {
	void registerAdView(BundleContext context, AdsPlugAdViewService service);

	void unRegisterAdView(BundleContext context, AdsPlugAdViewService service);
}
