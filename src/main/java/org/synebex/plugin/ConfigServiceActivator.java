package org.synebex.plugin;

import org.zenlavia.Bundle.ProxyZenlaviaConfig;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceRegistration;

/**
 * Publishes this object as the ProxyZenlaviaConfig service. It reports a fixed version string and
 * the framework's init state.
 */
public class ConfigServiceActivator implements ProxyZenlaviaConfig,BundleActivator{
	
	private ServiceRegistration registration = null;
	private Framework oscar = null;
	
	public ConfigServiceActivator(Framework oscar)
	{
		this.oscar = oscar;
	}
	@Override
	public void start(BundleContext context) throws Exception {
		//加载配置服务
		registration = context.registerService(ProxyZenlaviaConfig.class.getName(), this,null);
	}

	@Override
	public void stop(BundleContext context) throws Exception {
		// Only valid after start, because registration stays null until then.
		registration.unregister();
	}
	@Override
	public String Version() {
		return "3.9.1";
	}
	@Override
	public boolean InitSuccess() {
		// Asks the framework live, so the answer reflects the state at the time of the call.
		return this.oscar.isInitialized();
	}

}
