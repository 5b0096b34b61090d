/*
 * Drops a bundle's running plug-in services when the bundle is uninstalled (16) or updated (8),
 * and onDestroy is called on each live service.
 */
package org.synebex.plugin;

import org.osgi.framework.BundleEvent;
import org.osgi.framework.SynchronousBundleListener;

class ServiceBundleListener  implements SynchronousBundleListener
{
    final private ServiceManager owner;
    ServiceBundleListener(ServiceManager owner)
    {
        this.owner = owner;
    }
    @Override
    public void bundleChanged(BundleEvent event)
    {
        if (16 == event.getType())
        {
        	this.owner.removeServices(""+event.getBundle().getBundleId());
        }
        else if (1 != event.getType() && 8 == event.getType())
        {
        	this.owner.removeServices(""+event.getBundle().getBundleId());
        }   
    }

}
