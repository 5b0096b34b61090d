package org.synebex.plugin;

import java.util.Comparator;

import org.osgi.framework.Bundle;

class BundleIdComparator implements Comparator
{
	final Framework framework;

	BundleIdComparator(Framework framework)
	{
		this.framework = framework;
	}
	
	/**
	 * Orders by ascending bundle id; explicit comparison avoids overflow from subtracting long
	 * ids.
	 */
	@Override
	public int compare(Object o1, Object o2)
	{
		Bundle b1 = (Bundle)o1;
		Bundle b2 = (Bundle)o2;
		
		if (b1.getBundleId() > b2.getBundleId())
		{
			return 1;
		}
		else if (b1.getBundleId() < b2.getBundleId())
		{
			return -1;
		}
		
		return 0;
	}
}
