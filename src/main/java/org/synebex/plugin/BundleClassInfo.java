package org.synebex.plugin;

/**
 * A module's class loader: the classes of the host first, then those of the plug-in file, which
 * its BundleClassLoader defines.
 */
public class BundleClassInfo extends ClassLoader
{
	private final BundleModule module;

	BundleClassInfo(BundleModule module, BundleClassLoader loader)
	{
		super(loader);
		this.module = module;
		loader.setClassInfo(this);
	}

	public BundleModule getModule()
	{
		return module;
	}
}
