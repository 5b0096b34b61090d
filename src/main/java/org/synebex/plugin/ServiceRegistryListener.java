package org.synebex.plugin;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleEvent;
import org.osgi.framework.SynchronousBundleListener;

/**
 * Synchronous listener that keeps registry entries in step with bundle events, keyed by the bundle
 * id as a decimal string.
 */
class ServiceRegistryListener implements SynchronousBundleListener
{
	final PluginRegistryImpl registry;

	ServiceRegistryListener(PluginRegistryImpl registry)
	{
		this.registry = registry;
	}

	@Override
	public void bundleChanged(BundleEvent event)
	{
		// Remove all of the entries for the bundle
		if (16 == event.getType())
		{
			registry.removeEntries("" + event.getBundle().getBundleId());
		}
		else if (1 == event.getType())
		{
			// For event type 1, every name in the bundle's service and receiver lists is
			// registered; the registry skips names already present.
			Bundle bv = event.getBundle();
			if(bv.getBundleService()!=null && !bv.getBundleService().isEmpty())
			{
				String[] services = StringUtils.split(bv.getBundleService());
				for(int s=0;s<services.length;s++)
				{
					registry.register(Long.toString(event.getBundle().getBundleId()), services[s]);
				}
			}
			if(bv.getBundleReceiver()!=null && !bv.getBundleReceiver().isEmpty())
			{
				String[] services = StringUtils.split(bv.getBundleReceiver());
				for(int s=0;s<services.length;s++)
				{
					registry.register(Long.toString(event.getBundle().getBundleId()), services[s]);
				}
			}
		}
		// Re-register the entries of an updated bundle
		else if (8 == event.getType())
		{
			// Old entries are removed first, so names dropped from the updated lists do not
			// linger.
			registry.removeEntries("" + event.getBundle().getBundleId());
			
			Bundle bv = event.getBundle();
			if(bv.getBundleService()!=null && !bv.getBundleService().isEmpty())
			{
				String[] services = StringUtils.split(bv.getBundleService());
				for(int s=0;s<services.length;s++)
				{
					registry.register(Long.toString(event.getBundle().getBundleId()), services[s]);
				}
			}
			if(bv.getBundleReceiver()!=null&&!bv.getBundleReceiver().isEmpty())
			{
				String[] services = StringUtils.split(bv.getBundleReceiver());
				for(int s=0;s<services.length;s++)
				{
					registry.register(Long.toString(event.getBundle().getBundleId()), services[s]);
				}
			}
			
		}
	}
}
