package org.synebex.plugin;

import java.util.EventListener;
import java.util.EventObject;

/**
 * Delivers one event to one listener of the kind it handles.
 */
interface ListenerInvoker
{
	void invoke(EventListener l, EventObject o);
}
