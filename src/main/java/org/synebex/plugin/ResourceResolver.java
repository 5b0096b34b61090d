package org.synebex.plugin;

/**
 * The names of the platform members the hooks reach by reflection, by number.
 */
class ResourceResolver
{
	private static final String[] NAMES = {
		null,
		"mLocalActivityManager",
		"mBase",
		"mPackageInfo",
		null,
		"mInstrumentation",
		"mActivityThread",
		null,
		"execStartActivity",
	};

	private static final ResourceResolver instance = new ResourceResolver();

	/** The table; the argument is not used. */
	static ResourceResolver getInstance(Object unused)
	{
		return instance;
	}

	String getString(int index)
	{
		return NAMES[index];
	}
}
