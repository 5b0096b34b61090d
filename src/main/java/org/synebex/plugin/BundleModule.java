package org.synebex.plugin;

import java.io.File;

/**
 * One revision of an installed plug-in, as its code is loaded: the id "bundleId.revision" and
 * the class loader over the revision's file.
 */
public class BundleModule
{
	private final Framework framework;
	private final BundleArchive archive;
	private final String id;
	private BundleClassInfo classLoader = null;

	BundleModule(Framework framework, BundleArchive archive, String id)
	{
		this.framework = framework;
		this.archive = archive;
		this.id = id;
	}

	public String getId()
	{
		return id;
	}

	/** The module's class loader, made on first use. */
	public synchronized ClassLoader getClassLoader()
	{
		if (classLoader == null)
		{
			try
			{
				String path = archive.getPath();
				File optimized = archive.getDataFile("dex");
				optimized.mkdirs();
				classLoader = new BundleClassInfo(this, new BundleClassLoader(path, optimized.getPath(),
						null, framework.getHostClassLoader()));
			}
			catch (Exception e)
			{
				throw new IllegalStateException("Unable to load module " + id, e);
			}
		}
		return classLoader;
	}
}
