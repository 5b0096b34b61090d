package org.synebex.plugin;

import java.util.Comparator;

class StartLevelAscendingComparator implements Comparator
{
	final Framework framework;
	
	StartLevelAscendingComparator(Framework framework)
	{
		this.framework = framework;
	}
	
	/**
	 * Lower start level sorts first, each read with the framework's initial start level as
	 * default; levels 3 and 1 order as 1, 3.
	 */
	@Override
	public int compare(Object o1, Object o2)
	{
		BundleImpl b1 = (BundleImpl)o1;
		BundleImpl b2 = (BundleImpl)o2;
		
		if (b1.getPluginBundle().getStartLevelOrDefault(framework.getInitialBundleStartLevel())
			> b2.getPluginBundle().getStartLevelOrDefault(framework.getInitialBundleStartLevel()))
		{
			return 1;
		}
		else if (b1.getPluginBundle().getStartLevelOrDefault(framework.getInitialBundleStartLevel())
			< b2.getPluginBundle().getStartLevelOrDefault(framework.getInitialBundleStartLevel()))
		{
			return -1;
		}
		
		return 0;
	}
}
