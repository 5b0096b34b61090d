/*
 * Keeps the ClassLookupActivator's entries in step with bundle events. On uninstall a bundle's
 * entries are dropped, on install its activity names are registered, and on update both happen in
 * that order.
 */
package org.synebex.plugin;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleEvent;
import org.osgi.framework.SynchronousBundleListener;

class ClassLookupBundleListener  implements SynchronousBundleListener
{
    final private ClassLookupActivator owner;
    ClassLookupBundleListener(ClassLookupActivator owner)
    {
        this.owner = owner;
    }
    @Override
    public void bundleChanged(BundleEvent event)
    {
        // Type 16 is BundleEvent.UNINSTALLED in OSGi.
        if (16 == event.getType())
        {
        	this.owner.removeEntries(""+event.getBundle().getBundleId());
        }
        else if (1 == event.getType())
        {
        	Bundle b = event.getBundle();
			// Only a non-null, non-empty activity string is split. The bundle id is registered as
			// its decimal string, the form findClassByName parses back.
			if (b.getBundleActivity() != null && !b.getBundleActivity().equals(""))
			{
				// Each name StringUtils.split returns is registered under this bundle's id.
				String[] acs = StringUtils.split(b.getBundleActivity());
				for (int iter = 0; iter < acs.length; iter++)
				{
					this.owner.register(Long.toString(event.getBundle().getBundleId()), acs[iter]);
				}

			}
        }
        else if (8 == event.getType())
        {
        	 // Type 8 (UPDATED): the old entries are removed first, so names dropped from the new
        	 // activity string do not linger, and register then finds no duplicates to skip.
        	 this.owner.removeEntries(""+event.getBundle().getBundleId());
        	 Bundle b = event.getBundle();
 			if (b.getBundleActivity() != null && !b.getBundleActivity().equals(""))
 			{
 				String[] acs = StringUtils.split(b.getBundleActivity());
 				for (int iter = 0; iter < acs.length; iter++)
 				{
 					this.owner.register(Long.toString(event.getBundle().getBundleId()), acs[iter]);
 				}

 			}
        }   
    }

}
