package org.synebex.plugin;

import java.util.Comparator;

class StartLevelDescendingComparator implements Comparator
{
	final Framework framework;
	
	StartLevelDescendingComparator(Framework framework)
	{
		this.framework = framework;
	}
	
	/**
	 * Higher start level sorts first, each level read with the framework's initial start level as
	 * default; levels 3 and 1 order as 3, 1.
	 */
	@Override
	public int compare(Object o1, Object o2)
	{
		BundleImpl b1 = (BundleImpl)o1;
		BundleImpl b2 = (BundleImpl)o2;
		
		if (b1.getPluginBundle().getStartLevelOrDefault(framework.getInitialBundleStartLevel())
			< b2.getPluginBundle().getStartLevelOrDefault(framework.getInitialBundleStartLevel()))
		{
			return 1;
		}
		else if (b1.getPluginBundle().getStartLevelOrDefault(framework.getInitialBundleStartLevel())
			> b2.getPluginBundle().getStartLevelOrDefault(framework.getInitialBundleStartLevel()))
		{
			return -1;
		}
		
		return 0;
	}
}
