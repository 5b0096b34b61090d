package org.synebex.plugin;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Tells the framework of each activity of the host's own as it is created.
 */
class HostActivityRecorder implements Application.ActivityLifecycleCallbacks
{
	final Framework framework;

	HostActivityRecorder(Framework framework)
	{
		this.framework = framework;
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState)
	{
		if (!(activity.getClass().getClassLoader() instanceof BundleClassLoader))
			framework.setHostActivity(activity);
	}

	@Override
	public void onActivityStarted(Activity activity)
	{
	}

	@Override
	public void onActivityResumed(Activity activity)
	{
	}

	@Override
	public void onActivityPaused(Activity activity)
	{
	}

	@Override
	public void onActivityStopped(Activity activity)
	{
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState)
	{
	}

	@Override
	public void onActivityDestroyed(Activity activity)
	{
	}
}
