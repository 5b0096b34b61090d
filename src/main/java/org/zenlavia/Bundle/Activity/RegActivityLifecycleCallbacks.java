package org.zenlavia.Bundle.Activity;

/**
 * Where activity life-cycle callbacks are registered.
 */
public interface RegActivityLifecycleCallbacks {
	void registerActivityLifecycleCallbacks(BundleActivityLifecycleCallbacks callbacks);

	void unregisterActivityLifecycleCallbacks(BundleActivityLifecycleCallbacks callbacks);
}
