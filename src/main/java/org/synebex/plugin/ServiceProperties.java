package org.synebex.plugin;

import java.util.ArrayList;
import java.util.List;

import org.osgi.framework.Bundle;

/**
 * The packages a module imports and exports, from its bundle's Import-Package and Export-Package
 * headers: one row per package, the name in column 0 and its version numbers in column 1.
 */
public class ServiceProperties
{
	public static Object[][] getImports(BundleModule module)
	{
		return packages(module, "Import-Package");
	}

	public static Object[][] getExports(BundleModule module)
	{
		return packages(module, "Export-Package");
	}

	/** The version numbers the module exports the package at, or null. */
	public static Object getProperties(BundleModule module, String name)
	{
		for (Object[] row : getExports(module))
		{
			if (row[0].equals(name))
				return row[1];
		}
		return null;
	}

	private static Object[][] packages(BundleModule module, String header)
	{
		List<Object[]> rows = new ArrayList<Object[]>();
		Bundle bundle = FrameworkHolder.oscar.getBundle(PluginBundle.parseLeadingLong(module.getId()));
		Object value = bundle == null ? null : bundle.getHeaders().get(header);
		if (value != null)
		{
			for (String clause : StringUtils.split((String) value))
			{
				String[] parts = clause.split(";");
				int[] version = new int[] { 0, 0, 0 };
				for (int i = 1; i < parts.length; i++)
				{
					String p = parts[i].trim();
					if (p.startsWith("version="))
					{
						String[] nums = p.substring(8).replace("\"", "").split("\\.");
						for (int n = 0; n < Math.min(3, nums.length); n++)
							version[n] = Integer.parseInt(nums[n].trim());
					}
				}
				rows.add(new Object[] { parts[0].trim(), version });
			}
		}
		return rows.toArray(new Object[0][]);
	}
}
