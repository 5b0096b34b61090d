package org.synebex.plugin;

import org.osgi.framework.ServiceEvent;
import org.osgi.framework.ServiceListener;
import org.osgi.framework.ServiceReference;

class ServiceEventRunnable implements Runnable
{
	final Framework framework;
	final int eventType;
	final ServiceReference reference;
	
	ServiceEventRunnable(Framework framework, int eventType, ServiceReference reference)
	{
		this.framework = framework;
		this.eventType = eventType;
		this.reference = reference;
	}
	
	/**
	 * Sends a ServiceEvent of the stored type for the stored reference to every ServiceListener.
	 */
	@Override
	public void run()
	{
		// The invoker is created lazily and cached on the framework; later runs reuse it,
		// whichever task created it.
		if (framework.serviceEventInvoker == null) {
			framework.serviceEventInvoker = new ServiceEventInvoker(this);
		}
        ServiceEvent event = null;
        event = new ServiceEvent(eventType, reference);

        framework.listenerDispatcher.dispatch(
                framework.serviceEventInvoker, ServiceListener.class, event);
	}
}
