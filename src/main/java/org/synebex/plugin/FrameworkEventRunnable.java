package org.synebex.plugin;

import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkEvent;
import org.osgi.framework.FrameworkListener;

class FrameworkEventRunnable implements Runnable
{
	final Framework framework;
	final int eventType;
	final Bundle bundle;
	final Throwable throwable;
	
	FrameworkEventRunnable(Framework framework, int eventType, Bundle bundle, Throwable throwable)
	{
		this.framework = framework;
		this.eventType = eventType;
		this.bundle = bundle;
		this.throwable = throwable;
	}
	
	/**
	 * Wraps the stored type, bundle and throwable in a FrameworkEvent and sends it to every
	 * FrameworkListener.
	 */
	@Override
	public void run()
	{
		// The invoker is created once and cached on the framework; later runs reuse it.
		if (framework.frameworkEventInvoker == null) {
			framework.frameworkEventInvoker = new FrameworkEventInvoker(this);
		}
        FrameworkEvent event = new FrameworkEvent(eventType, bundle, throwable);

        framework.listenerDispatcher.dispatch(
            framework.frameworkEventInvoker, FrameworkListener.class, event);
	}
}
