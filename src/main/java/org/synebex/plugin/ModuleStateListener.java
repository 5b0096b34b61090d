package org.synebex.plugin;

import org.osgi.framework.Bundle;

class ModuleStateListener implements BundleEventListener
{
	final Framework framework;

	ModuleStateListener(Framework framework)
	{
		this.framework = framework;
	}

	@Override
	public void handleEvent(BundleListenerEvent event)
	{
		// Holds the framework lock so the bundle lookup and the state change happen as one step.
		synchronized (framework.lock)
		{
			try
			{
				long id = PluginBundle.parseLeadingLong(event.getBundleModule().getId());
				if (id >= 0)
				{
					BundleImpl bundle = (BundleImpl)framework.getBundle(id);

					// Only an event from the bundle's current module changes its state.
					if (bundle.getPluginBundle().getCurrentModule() == event.getBundleModule())
						bundle.getPluginBundle().setState(Bundle.RESOLVED);
				}
			}
			catch (NumberFormatException successOnLocalBundles)
			{
			}
		}
	}

	@Override
	public void handleSyncEvent(BundleListenerEvent event)
	{
	}
}
