package org.synebex.plugin;

import java.util.EventListener;
import java.util.EventObject;

import org.osgi.framework.FrameworkEvent;
import org.osgi.framework.FrameworkListener;

class FrameworkListenerInvoker implements ListenerInvoker
{
	final Framework framework;
	
	FrameworkListenerInvoker(Framework framework)
	{
		this.framework = framework;	
	}
	
	/**
	 * The same cast and call; a mismatched listener or event throws ClassCastException.
	 */
	@Override
	public void invoke(EventListener l, EventObject o)
	{
		((FrameworkListener) l).frameworkEvent((FrameworkEvent) o);		
	}
}
