package org.synebex.plugin;

class StartBundleTask implements Runnable
{
	final Framework framework;
	final BundleImpl bundle;

	StartBundleTask(Framework framework, BundleImpl bundle)
	{
		this.framework = framework;
		this.bundle = bundle;
	}

	/**
	 * Calls startBundle rather than startBundleInternal; failures are printed, not rethrown.
	 */
	@Override
	public void run()
	{
		try
		{
			framework.startBundle(bundle);
		}
		catch (Throwable error)
		{
			error.printStackTrace();
		}
	}
}
