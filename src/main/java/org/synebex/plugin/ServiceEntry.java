package org.synebex.plugin;

/**
 * One registered name and the id string of the bundle that owns it; as a service registration
 * record, refCount counts the holders of the service, and args holds any extra registration values.
 */
class ServiceEntry
{
	final PluginRegistryImpl registry;

	String bundleId = null;
	String name = null;

	public int refCount = 0;
	public Object service = null;
	public Object[] args = null;

	ServiceEntry(PluginRegistryImpl registry)
	{
		this.registry = registry;
	}

	ServiceEntry()
	{
		this(null);
	}

}
