package org.synebex.plugin;

/**
 * The framework as the bundle: URLs see it: where a module's file is found.
 */
public class PluginHost
{
	private final Framework framework;

	public PluginHost(Framework framework)
	{
		this.framework = framework;
	}

	/** The file of the bundle whose module has this id ("bundleId.revision"). */
	String getPath(String moduleId) throws Exception
	{
		BundleImpl bundle = (BundleImpl) framework.getBundle(PluginBundle.parseLeadingLong(moduleId));
		return bundle == null ? null : bundle.getPluginBundle().getArchive().getPath();
	}
}
