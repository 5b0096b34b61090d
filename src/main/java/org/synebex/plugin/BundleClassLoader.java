package org.synebex.plugin;

import dalvik.system.DexClassLoader;

/**
 * Loads a plug-in's classes from its file; each class it defines leads back, through
 * getClassInfo(), to the module and so to the bundle.
 */
public class BundleClassLoader extends DexClassLoader
{
	private BundleClassInfo classInfo = null;

	BundleClassLoader(String dexPath, String optimizedDirectory, String librarySearchPath, ClassLoader parent)
	{
		super(dexPath, optimizedDirectory, librarySearchPath, parent);
	}

	void setClassInfo(BundleClassInfo classInfo)
	{
		this.classInfo = classInfo;
	}

	public BundleClassInfo getClassInfo()
	{
		return classInfo;
	}
}
