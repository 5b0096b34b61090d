package com.zenlavia.AdsPlug.Listener;

/**
 * Told of the ad container's events.
 */
public interface AdsPlugListener {
}
