package com.zenlavia.AdsPlug.Spot;

/**
 * An ad plug-in's spot (interstitial) ads.
 */
public interface AdsPlugSpotService {
}
