package org.synebex.plugin;

import java.util.Comparator;

/**
 * Orders keys by their string form, ignoring case, as manifest header names are matched.
 */
class StringKeyComparator implements Comparator
{
	@Override
	public int compare(Object o1, Object o2)
	{
		return o1.toString().compareToIgnoreCase(o2.toString());
	}
}
