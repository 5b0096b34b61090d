package org.synebex.plugin;

import java.util.EventListener;
import java.util.EventObject;

import org.osgi.framework.BundleEvent;
import org.osgi.framework.BundleListener;

class BundleEventInvoker implements ListenerInvoker
{
	final BundleEventRunnable owner;

	BundleEventInvoker(BundleEventRunnable owner)
	{
		this.owner = owner;
	}
	
	/**
	 * Casts both arguments, so only BundleListeners with BundleEvents may be dispatched here.
	 */
	@Override
	public void invoke(EventListener l, EventObject o)
	{
		((BundleListener)l).bundleChanged((BundleEvent)o);
	}
}
