package org.synebex.plugin;

import java.util.EventListener;

import org.osgi.framework.Bundle;

/**
 * A listener as a bundle registered it: the bundle, the kind of listener it is registered as, and
 * the listener itself.
 */
public abstract class ListenerWrapper
{
	private final Bundle bundle;
	private final Class listenerType;
	private final EventListener listener;

	public ListenerWrapper(Bundle bundle, Class listenerType, EventListener listener)
	{
		this.bundle = bundle;
		this.listenerType = listenerType;
		this.listener = listener;
	}

	public Bundle getBundle()
	{
		return bundle;
	}

	public Class getListenerType()
	{
		return listenerType;
	}

	public EventListener getListener()
	{
		return listener;
	}
}
