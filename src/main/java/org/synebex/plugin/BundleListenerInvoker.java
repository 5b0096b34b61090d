package org.synebex.plugin;

import java.security.PrivilegedAction;
import java.util.EventListener;
import java.util.EventObject;

import org.osgi.framework.BundleEvent;
import org.osgi.framework.BundleListener;

/**
 * Invokes bundle listeners; built over one wrapped listener and event, it delivers that event
 * inside a privileged block.
 */
class BundleListenerInvoker implements ListenerInvoker, PrivilegedAction
{
	final Framework framework;
	final BundleListenerProxy listener;
	final BundleEvent event;

	BundleListenerInvoker(Framework framework)
	{
		this.framework = framework;
		this.listener = null;
		this.event = null;
	}

	BundleListenerInvoker(BundleListenerProxy listener, BundleEvent event) {
		this.framework = null;
		this.listener = listener;
		this.event = event;
	}
	
	/**
	 * Casts and forwards; a listener that is not a BundleListener throws ClassCastException.
	 */
	@Override
	public void invoke(EventListener l, EventObject o)
	{
		((BundleListener)l).bundleChanged((BundleEvent)o);
	}

	@Override
	public Object run() {
		((BundleListener) listener.getListener()).bundleChanged(event);
		return null;
	}
}
