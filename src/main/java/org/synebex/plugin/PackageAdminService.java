package org.synebex.plugin;

import java.util.ArrayList;
import java.util.List;

import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkEvent;
import org.osgi.service.packageadmin.ExportedPackage;
import org.osgi.service.packageadmin.PackageAdmin;
import org.osgi.service.packageadmin.RequiredBundle;

/**
 * The framework's PackageAdmin. A refresh stops the bundles, lets go of their code (or takes an
 * uninstalled one away), builds them again from their files and starts those that were active.
 * All bundles share one class space here, so there are no package wirings to report.
 */
class PackageAdminService implements PackageAdmin
{
	private final Framework framework;

	PackageAdminService(Framework framework)
	{
		this.framework = framework;
	}

	/** Refreshes the given bundles, or every plug-in when none are given. */
	@Override
	public void refreshPackages(Bundle[] bundles)
	{
		if (bundles == null)
		{
			List<Bundle> plugins = new ArrayList<Bundle>();
			for (Bundle b : framework.getBundles())
			{
				if (b.getBundleId() != 0)
					plugins.add(b);
			}
			bundles = plugins.toArray(new Bundle[0]);
		}
		BundleLifecycleControl[] controls = new BundleLifecycleControl[bundles.length];
		for (int i = 0; i < bundles.length; i++)
			controls[i] = new BundleLifecycleControl(framework, bundles[i]);
		for (BundleLifecycleControl c : controls)
			c.stop();
		for (BundleLifecycleControl c : controls)
			c.finish();
		for (BundleLifecycleControl c : controls)
			c.reinitialize();
		for (BundleLifecycleControl c : controls)
			c.restart();
		framework.fireFrameworkEvent(FrameworkEvent.PACKAGES_REFRESHED, framework.getBundle(0), null);
	}

	@Override
	public boolean resolveBundles(Bundle[] bundles)
	{
		return true;
	}

	@Override
	public ExportedPackage[] getExportedPackages(Bundle bundle)
	{
		return null;
	}

	@Override
	public ExportedPackage[] getExportedPackages(String name)
	{
		return null;
	}

	@Override
	public ExportedPackage getExportedPackage(String name)
	{
		return null;
	}

	@Override
	public RequiredBundle[] getRequiredBundles(String symbolicName)
	{
		return null;
	}

	/** The installed bundles of that symbolic name. */
	@Override
	public Bundle[] getBundles(String symbolicName, String versionRange)
	{
		BundleImpl b = framework.findBundle(symbolicName);
		return b == null ? null : new Bundle[] { b };
	}

	@Override
	public Bundle[] getFragments(Bundle bundle)
	{
		return null;
	}

	@Override
	public Bundle[] getHosts(Bundle bundle)
	{
		return null;
	}

	@Override
	public Bundle getBundle(Class clazz)
	{
		return null;
	}

	@Override
	public int getBundleType(Bundle bundle)
	{
		return 0;
	}
}
