/*
 * On construction, holds its activator and bundle context and copies the plugin name read from a
 * new PluginConfig.
 */
package org.synebex.plugin;

import org.osgi.framework.BundleContext;

class PluginNameServiceImpl implements PluginNameService{
	final PluginNameActivator owner;
	final BundleContext context;
	private String pluginName;
	PluginNameServiceImpl(final PluginNameActivator owner,final BundleContext context){
		this.owner = owner;
		this.context = context;
		pluginName = new String(new PluginConfig().getPluginName());
	}

}
