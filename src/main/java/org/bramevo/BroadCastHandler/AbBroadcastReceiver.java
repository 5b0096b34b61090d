/*
 * Forwards a broadcast to a receiver that lives inside a plugin bundle. On each delivery it looks
 * the bundle up by id and starts it if it is not active. On first use it creates the receiver
 * class named in the resolve info through the bundle's class loader, then passes the intent on
 * with the bundle's resource context.
 */
package org.bramevo.BroadCastHandler;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.osgi.framework.Bundle;
import org.synebex.plugin.BundleImpl;
import org.synebex.plugin.Framework;
import org.synebex.plugin.Logger;

public class AbBroadcastReceiver extends BroadcastReceiver {
	public static Logger logger = new Logger("BroadcastReceiver", 6, true);
    private long bundleId = 0;
    private ResolveInfo resolveInfo = null;
    
    private Framework oscar = null;
    
	 private BroadcastReceiver receiver = null;
    
    
    public AbBroadcastReceiver(Framework oscar, long bundleId, ResolveInfo resolveInfo) {
        this.oscar = oscar;
        this.bundleId = bundleId;
        this.resolveInfo = resolveInfo;
    }

	@Override
	public void onReceive(Context context, Intent intent) {
		
		// The bundle is fetched again on every broadcast. If the framework no longer knows the id,
		// the result is null and the broadcast is dropped.
		BundleImpl bundle = (BundleImpl) oscar.getBundle(bundleId);
		if (bundle != null) {
			if (bundle.getState() != Bundle.ACTIVE) {
				try {
                    bundle.start();
                } catch (Throwable e) {
                	e.printStackTrace();
                }
			}
			// create the bundle's receiver once and reuse it
			if (receiver == null) {
				try {
					 @SuppressWarnings("rawtypes")
	                    Class clazz = bundle.getPluginBundle().getCurrentModule().getClassLoader().loadClass(resolveInfo.activityInfo.name);
	                    receiver = (BroadcastReceiver) clazz.newInstance();
				} catch (ClassNotFoundException e) {
					logger.log(2, e, "");
				} catch (InstantiationException e) {
					logger.log(2, e, "");
				} catch (IllegalAccessException e) {
					logger.log(2, e, "");
				}
				
			}
			if (receiver != null) {
				// Extras may hold types from the plugin, so they are unparceled with the
				// receiver's own loader.
				intent.setExtrasClassLoader(receiver.getClass().getClassLoader());
				receiver.onReceive(bundle.getPluginBundle().getResourceHook(), intent);
			}
			
		}

	}

}
