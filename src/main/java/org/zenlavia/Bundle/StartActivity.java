package org.zenlavia.Bundle;

import android.app.Activity;
import android.content.Intent;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;

/**
 * Starts a plug-in's activities through the host's launch activity.
 */
public interface StartActivity {
	void StartActivity(BundleContext context, Intent intent);

	void StartActivity(BundleContext context, Intent intent, Class clazz);

	void StartActivity(BundleContext context, Bundle bundle, String className);

	void DestroyActivity(BundleContext context, Class clazz);

	void AddActivity(BundleContext context, String className);

	void AddActivity(BundleContext context, Class clazz);

	Intent getIntentActivity(Activity activity, BundleContext context, Intent intent);
}
