package com.zenlavia.AdsPlug.RegisterService;

import org.osgi.framework.BundleContext;

/**
 * The activities on which no ad is shown automatically.
 */
public interface AdsPlugFilterActivityRegister {
	void addFilterActivity(BundleContext context, String activityName);

	void removeFilterActivity(BundleContext context, String activityName);
}
