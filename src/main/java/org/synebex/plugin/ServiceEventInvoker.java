package org.synebex.plugin;

import java.util.EventListener;
import java.util.EventObject;

import org.osgi.framework.ServiceEvent;
import org.osgi.framework.ServiceListener;

class ServiceEventInvoker implements ListenerInvoker
{
	final ServiceEventRunnable owner;
	
	ServiceEventInvoker(ServiceEventRunnable owner)
	{
		this.owner = owner;
	}
	
	/**
	 * Casts both arguments, so only ServiceListeners with ServiceEvents may be dispatched here.
	 */
	@Override
	public void invoke(EventListener l, EventObject o)
	{
		((ServiceListener)l).serviceChanged((ServiceEvent)o);
	}
}
