package com.zenlavia.AdsPlug.offers;

/**
 * An ad plug-in's user points.
 */
public interface AdsPlugPointsService {
	int queryPoints();

	void registerNotify(AdsPlugPointsChangeNotify notify);

	boolean awardPoints(int points);

	int spendPoints(int points);
}
