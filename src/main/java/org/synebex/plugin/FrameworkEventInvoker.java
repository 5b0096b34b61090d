package org.synebex.plugin;

import java.util.EventListener;
import java.util.EventObject;

import org.osgi.framework.FrameworkEvent;
import org.osgi.framework.FrameworkListener;

class FrameworkEventInvoker implements ListenerInvoker
{
	final FrameworkEventRunnable owner;

	FrameworkEventInvoker(FrameworkEventRunnable owner)
	{
		this.owner = owner;
	}

	/**
	 * Casts both arguments, so the dispatcher must pair FrameworkListeners with FrameworkEvents
	 * only.
	 */
	@Override
	public void invoke(EventListener l, EventObject o)
	{
		((FrameworkListener)l).frameworkEvent((FrameworkEvent)o);
	}
}
