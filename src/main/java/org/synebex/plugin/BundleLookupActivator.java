package org.synebex.plugin;

import org.zenlavia.Bundle.ProxyOSGIObject;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceRegistration;

/**
 * Maps an object to the bundle that loaded its class, based on its class loader.
 */
public class BundleLookupActivator implements ProxyOSGIObject,BundleActivator  {
	
	private ServiceRegistration registration = null;
	private Framework oscar = null;
	public BundleLookupActivator(Framework oscar)
	{
		this.oscar = oscar;
	}
	@Override
	public void start(BundleContext arg0) throws Exception {
		registration =arg0.registerService(ProxyOSGIObject.class.getName(), this,null);
		
	}

	@Override
	public void stop(BundleContext arg0) throws Exception {
		registration.unregister();
	}
	@Override
	public Bundle getBundleByObject(Object object) {
		Bundle rs = null;
		// A null object throws here.
		ClassLoader loader = object.getClass().getClassLoader();
		if(loader instanceof BundleClassLoader)
		{
			BundleClassInfo bundleClassInfo =((BundleClassLoader)loader).getClassInfo();
			// The module id is parsed for its leading number, which is used as the bundle id.
			rs = (BundleImpl)oscar.getBundle(PluginBundle.parseLeadingLong(bundleClassInfo.getModule().getId()));
		}else if(loader instanceof BundleClassInfo){
			BundleClassInfo bundleClass = (BundleClassInfo)loader;
			rs = (BundleImpl)oscar.getBundle(PluginBundle.parseLeadingLong(bundleClass.getModule().getId()));
		}else{
			// Objects loaded by any other loader belong to the system bundle, id 0.
			rs = oscar.getBundle(0);
		}
		return rs;
	}

}
