package org.synebex.plugin;

import org.zenlavia.Bundle.installCallback;
import org.osgi.framework.Bundle;

class InstallCallbackRunnable implements Runnable
{
	final Framework framework;
	final installCallback callback;
	final int resultCode;
	final Bundle bundle;

	InstallCallbackRunnable(Framework framework, installCallback callback, int resultCode, Bundle bundle)
	{
		this.framework = framework;
		this.callback = callback;
		this.resultCode = resultCode;
		this.bundle = bundle;
	}
	
	/**
	 * Hands the install result code and bundle to the callback on whichever thread runs this task.
	 */
	@Override
	public void run()
	{
		this.callback.callback(this.resultCode, this.bundle);
	}
}
