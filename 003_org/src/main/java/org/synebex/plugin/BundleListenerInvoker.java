package org.synebex.plugin;

import java.util.EventListener;
import java.util.EventObject;

import org.osgi.framework.BundleEvent;
import org.osgi.framework.BundleListener;

class BundleListenerInvoker implements ListenerInvoker
{
	final Framework framework;

	BundleListenerInvoker(Framework framework)
	{
		this.framework = framework;
	}
	
	/**
	 * Casts and forwards; a listener that is not a BundleListener throws ClassCastException.
	 */
	@Override
	public void invoke(EventListener l, EventObject o)
	{
		((BundleListener)l).bundleChanged((BundleEvent)o);
	}
}
