package com.zenlavia.AdsPlug.RegisterService;

import com.zenlavia.AdsPlug.offers.AdsPlugOffersService;

import org.osgi.framework.BundleContext;

/**
 * Where an ad plug-in registers its offer wall.
 */
public interface AdsPlugOffersRegister {
	void registerOffers(BundleContext context, AdsPlugOffersService service);

	void unRegisterOffers(BundleContext context, AdsPlugOffersService service);
}
