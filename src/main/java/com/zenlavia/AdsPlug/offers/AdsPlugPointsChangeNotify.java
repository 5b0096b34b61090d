package com.zenlavia.AdsPlug.offers;

/**
 * Told when a user's points change.
 */
public interface AdsPlugPointsChangeNotify {
}
