package org.zenlavia.Bundle.Activity;

import android.app.Activity;

import org.osgi.framework.Bundle;

/**
 * Told of each plug-in activity's life cycle.
 */
public interface BundleActivityLifecycleCallbacks {
	void onActivityStarting(Bundle bundle, String activityName);

	void onActivityCreated(Activity activity, android.os.Bundle savedInstanceState);

	void onActivityStarted(Activity activity);

	void onActivityResumed(Activity activity);

	void onActivityPaused(Activity activity);

	void onActivityStopped(Activity activity);

	void onActivitySaveInstanceState(Activity activity, android.os.Bundle outState);

	void onActivityDestroyed(Activity activity);
}
