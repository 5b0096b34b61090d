package com.zenlavia.AdsPlug.Listener;

import org.synebex.ads.AdListener;

/**
 * Told of the ad container's events: each kind of ad service becoming ready, and the points being ready.
 */
public interface AdsPlugListener extends AdListener {
}
