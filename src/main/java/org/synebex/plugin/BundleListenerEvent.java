package org.synebex.plugin;

import java.util.EventObject;

/**
 * A change of one module.
 */
public class BundleListenerEvent extends EventObject
{
	public BundleListenerEvent(BundleModule module)
	{
		super(module);
	}

	public BundleModule getBundleModule()
	{
		return (BundleModule) getSource();
	}
}
