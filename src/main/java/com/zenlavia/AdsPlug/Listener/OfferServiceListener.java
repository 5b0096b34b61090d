package com.zenlavia.AdsPlug.Listener;

import com.zenlavia.AdsPlug.offers.AdsPlugOffersService;

/**
 * Told the offer wall service that was picked.
 */
public interface OfferServiceListener {
	void OfferService(AdsPlugOffersService service);
}
