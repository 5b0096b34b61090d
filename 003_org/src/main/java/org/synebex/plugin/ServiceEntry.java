package org.synebex.plugin;

/**
 * One registered name and the id string of the bundle that owns it.
 */
class ServiceEntry
{
	final PluginRegistryImpl registry;

	String bundleId = null;
	String name = null;

	ServiceEntry(PluginRegistryImpl registry)
	{
		this.registry = registry;
	}

}
