package org.synebex.plugin;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleEvent;
import org.osgi.framework.BundleListener;

class BundleEventRunnable implements Runnable
{
	final Framework framework;
	final int eventType;
	final Bundle bundle;
	
	BundleEventRunnable(Framework framework, int eventType, Bundle bundle)
	{
		this.framework = framework;
		this.eventType = eventType;
		this.bundle = bundle;
	}
	
	/**
	 * Sends a BundleEvent of the stored type for the stored bundle to every BundleListener.
	 */
	@Override
	public void run()
	{
		// The invoker is created lazily and cached on the framework, so only the first run
		// allocates one.
		if (framework.bundleEventInvoker == null) {
			framework.bundleEventInvoker = new BundleEventInvoker(this);
		}
        BundleEvent event = null;
        event = new BundleEvent(eventType, bundle);

        framework.listenerDispatcher.dispatch(
                framework.bundleEventInvoker, BundleListener.class, event);
	}
}
