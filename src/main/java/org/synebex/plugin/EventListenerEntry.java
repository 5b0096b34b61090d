package org.synebex.plugin;

import java.util.EventListener;

import org.osgi.framework.Bundle;

/**
 * A service or framework listener as a bundle registered it; events go to it unfiltered.
 */
class EventListenerEntry extends ListenerWrapper
{
	EventListenerEntry(Bundle bundle, Class listenerType, EventListener listener)
	{
		super(bundle, listenerType, listener);
	}
}
