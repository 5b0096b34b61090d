package org.synebex.plugin;

import java.util.ArrayList;
import java.util.EventListener;
import java.util.EventObject;
import java.util.List;

/**
 * The framework's registered listeners; an event goes to every listener registered as the kind
 * it is dispatched for. A wrapper that is itself a listener (BundleListenerProxy) gets the event
 * and decides whether to hand it on; any other wrapper's listener gets it directly.
 */
class ListenerDispatcher
{
	private final List<ListenerWrapper> listeners = new ArrayList<ListenerWrapper>();

	void addListener(ListenerWrapper wrapper)
	{
		synchronized (listeners)
		{
			listeners.add(wrapper);
		}
	}

	/**
	 * Removes the wrapper of the given listener registered as the given kind, or as a kind
	 * derived from it, and returns it; null when there is none.
	 */
	ListenerWrapper removeListener(Class type, EventListener listener)
	{
		synchronized (listeners)
		{
			for (int i = 0; i < listeners.size(); i++)
			{
				ListenerWrapper w = listeners.get(i);
				if (w.getListener() == listener && type.isAssignableFrom(w.getListenerType()))
					return listeners.remove(i);
			}
		}
		return null;
	}

	void removeListener(ListenerWrapper wrapper)
	{
		synchronized (listeners)
		{
			listeners.remove(wrapper);
		}
	}

	/**
	 * Calls each listener of the given kind on this thread; a listener that throws is reported
	 * and the others still get the event.
	 */
	void dispatch(ListenerInvoker invoker, Class type, EventObject event)
	{
		ListenerWrapper[] snapshot;
		synchronized (listeners)
		{
			snapshot = listeners.toArray(new ListenerWrapper[0]);
		}
		for (ListenerWrapper w : snapshot)
		{
			if (w.getListenerType() != type)
				continue;
			EventListener target = (w instanceof EventListener) ? (EventListener) w : w.getListener();
			try
			{
				invoker.invoke(target, event);
			}
			catch (Throwable t)
			{
				Framework.logError("A listener failed on " + event, t);
			}
		}
	}
}
