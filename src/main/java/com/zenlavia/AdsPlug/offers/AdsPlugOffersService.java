package com.zenlavia.AdsPlug.offers;

/**
 * An ad plug-in's offer wall.
 */
public interface AdsPlugOffersService {
}
