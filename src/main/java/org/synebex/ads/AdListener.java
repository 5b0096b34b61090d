package org.synebex.ads;

import com.zenlavia.AdsPlug.AdView.AdsPlugAdViewService;
import com.zenlavia.AdsPlug.AdView.AdsPlugBannerService;
import com.zenlavia.AdsPlug.Spot.AdsPlugSpotService;
import com.zenlavia.AdsPlug.offers.AdsPlugOffersService;

/**
 * Callbacks for each kind of ad service becoming ready, plus a final completion notice.
 */
public interface AdListener {
	
	void onAdViewReady(AdsPlugAdViewService adsPlugAdViewService);
	
	void onBannerReady(AdsPlugBannerService adsPlugBannerService);
	
	void onSpotReady(AdsPlugSpotService adsPlugSpotService);
	
	void onOffersReady(AdsPlugOffersService adsPlugOffersService);
	
	void onFinished();
}
