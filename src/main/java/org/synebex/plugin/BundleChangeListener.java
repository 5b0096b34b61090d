package org.synebex.plugin;

import org.osgi.framework.BundleEvent;
import org.osgi.framework.SynchronousBundleListener;

/**
 * Keeps the proxy's provider entries in step with bundle install, update and uninstall.
 */
class BundleChangeListener implements SynchronousBundleListener
{
	final ProviderProxy proxy;
	BundleChangeListener(ProviderProxy proxy)
	{
		this.proxy = proxy;
	}
	public void bundleChanged(BundleEvent event) 
	{
		if(BundleEvent.UNINSTALLED==event.getType())
		{
			proxy.onBundleStopped(event.getBundle().getBundleId());
		}
		else if(BundleEvent.INSTALLED==event.getType())
		{
			proxy.addBundleProviders((BundleImpl)event.getBundle());
		}		
		else if(BundleEvent.UPDATED==event.getType())
		{
			
			// Old entries are dropped before the bundle's providers are read again, so an update
			// doesn't duplicate them.
			proxy.onBundleStopped(event.getBundle().getBundleId());
			proxy.addBundleProviders((BundleImpl)event.getBundle());			
		}
	}	
}
