package org.synebex.plugin;

import java.util.EventListener;
import java.util.EventObject;

import org.osgi.framework.ServiceEvent;
import org.osgi.framework.ServiceListener;

class ServiceListenerInvoker implements ListenerInvoker
{
	final Framework framework;

	ServiceListenerInvoker(Framework framework)
	{
		this.framework = framework;
	}
	
	/**
	 * Casts and forwards; a listener that is not a ServiceListener throws ClassCastException.
	 */
	@Override
	public void invoke(EventListener l, EventObject o)
	{
		((ServiceListener)l).serviceChanged((ServiceEvent)o);
	}
}
