package org.synebex.plugin;

class DeferredBundleStart implements Runnable
{
	final Framework framework;
	final BundleImpl bundle;

	DeferredBundleStart(Framework framework, BundleImpl bundle)
	{
		this.framework = framework;
		this.bundle = bundle;
	}
	
	/**
	 * Any failure is printed and swallowed, not passed to the running thread.
	 */
	@Override
	public void run()
	{
		try
		{
			framework.startBundleInternal(bundle);
		}
		catch (Throwable error)
		{
			error.printStackTrace();
		}
	}
}
