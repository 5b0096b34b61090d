package org.synebex.plugin;

/**
 * Compares package versions, each given as its numbers (major, minor, micro).
 */
public class ResolverComparator
{
	/** Above zero when the first version is higher, zero when equal; only equal names compare. */
	public int compare(String name1, int[] version1, String name2, int[] version2)
	{
		if (!name1.equals(name2))
			return -1;
		for (int i = 0; i < Math.max(version1.length, version2.length); i++)
		{
			int a = i < version1.length ? version1[i] : 0;
			int b = i < version2.length ? version2[i] : 0;
			if (a != b)
				return a > b ? 1 : -1;
		}
		return 0;
	}

	/** Whether the provided version satisfies the requested one: the same name, at least as high. */
	public boolean matches(String name, int[] provided, String requestedName, int[] requested)
	{
		return compare(name, provided, requestedName, requested) >= 0;
	}
}
