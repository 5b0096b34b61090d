/*
 * Publishes a PluginNameServiceImpl, built with this activator and the bundle context, under the
 * PluginNameService interface name; stop unregisters it, so start must have run first.
 */
package org.synebex.plugin;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceRegistration;

public class PluginNameActivator implements BundleActivator {
	public static Logger logger = new Logger("appauth",6);
	private ServiceRegistration registration = null;
	private Framework oscar = null;
	public PluginNameActivator(Framework oscar){
		this.oscar = oscar;
	}
	@Override
	public void start(BundleContext context) throws Exception {
		registration = context.registerService(PluginNameService.class.getName(),
				new PluginNameServiceImpl(this,context), null);
	}
	
	@Override
	public void stop(BundleContext context) throws Exception {
		registration.unregister();
	}

}
