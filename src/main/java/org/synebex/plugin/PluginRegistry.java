package org.synebex.plugin;

/**
 * The service and receiver class names the plug-ins declare, and their classes.
 */
public interface PluginRegistry
{
	/** The class of that name from the bundle that declared it, or null. */
	Class findClass(String name);

	/** The class of that name from the given bundle, or null. */
	Class findClassIn(String bundleId, String name);

	/** The entry of the plug-in service or receiver class of that name, or null. */
	ServiceEntry findServiceEntry(String name);
}
