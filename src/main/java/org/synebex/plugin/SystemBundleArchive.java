package org.synebex.plugin;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.security.cert.X509Certificate;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleActivator;
import org.zenlavia.Bundle.bundlerpc.RPCProcessorItem;
import org.zenlavia.Bundle.dispatch.ProcessorItem;

/**
 * The system bundle's archive: bundle 0 is the host app itself, so its data is the host's.
 */
class SystemBundleArchive implements BundleArchive
{
	static final String NAME = "SystemBundle";

	private final Framework framework;

	SystemBundleArchive(Framework framework)
	{
		this.framework = framework;
	}

	private Context host()
	{
		return framework.getHostContext();
	}

	@Override
	public void reset()
	{
	}

	@Override
	public Resources getResources(int bundleRevision)
	{
		return host().getResources();
	}

	@Override
	public X509Certificate getCertificate(int bundleRevision)
	{
		return null;
	}

	@Override
	public PackageInfo getPackageInfo(int bundleRevision) throws Exception
	{
		return host().getPackageManager().getPackageInfo(host().getPackageName(), 0);
	}

	@Override
	public ApplicationInfo getApplicationInfo(int bundleRevision)
	{
		return host().getApplicationInfo();
	}

	@Override
	public Bitmap getIcon(int bundleRevision)
	{
		return null;
	}

	@Override
	public String getName(int bundleRevision)
	{
		return NAME;
	}

	@Override
	public String getLabel(int bundleRevision)
	{
		return String.valueOf(host().getApplicationInfo().loadLabel(host().getPackageManager()));
	}

	@Override
	public String getPackageName(int bundleRevision)
	{
		return host().getPackageName();
	}

	@Override
	public List<ProcessorItem> getProcessors(int bundleRevision)
	{
		return new ArrayList<ProcessorItem>();
	}

	@Override
	public List<RPCProcessorItem> getRpcProcessors(int bundleRevision)
	{
		return new ArrayList<RPCProcessorItem>();
	}

	/** The host's own activities, services, receivers and providers. */
	@Override
	public BundleInfo getBundleInfo(int bundleRevision)
	{
		BundleInfo info = new BundleInfo();
		ManifestParser.parse(host(), getPath(), info);
		return info;
	}

	@Override
	public String getPath()
	{
		return host().getApplicationInfo().sourceDir;
	}

	@Override
	public String getVersionName(int bundleRevision) throws Exception
	{
		return getPackageInfo(bundleRevision).versionName;
	}

	@Override
	public long getId()
	{
		return 0;
	}

	@Override
	public String getLocation()
	{
		return "System Bundle";
	}

	@Override
	public int getArchiveVersion()
	{
		return 0;
	}

	@Override
	public void activate(int bundleRevision)
	{
	}

	@Override
	public int getStartLevel()
	{
		return 0;
	}

	@Override
	public void setStartLevel(int startlevel)
	{
	}

	@Override
	public File getDataFile(String file)
	{
		return new File(host().getFilesDir(), file);
	}

	@Override
	public BundleActivator loadActivator(ClassLoader classloader)
	{
		return null;
	}

	@Override
	public void attach(Object androidIntent)
	{
	}

	@Override
	public int getRevision()
	{
		return 0;
	}

	@Override
	public int getRevisionCount()
	{
		return 1;
	}

	@Override
	public int getPersistentState()
	{
		return Bundle.ACTIVE;
	}

	@Override
	public void setPersistentState(int state)
	{
	}

	@Override
	public String getSymbolicName(int bundleRevision)
	{
		return host().getPackageName();
	}

	@Override
	public Map getAttributes(int bundleRevision) throws Exception
	{
		StringKeyTreeMap headers = new StringKeyTreeMap();
		headers.put("Bundle-SymbolicName", getSymbolicName(bundleRevision));
		headers.put("Bundle-Name", NAME);
		String version = getVersionName(bundleRevision);
		if (version != null)
			headers.put("Bundle-Version", version);
		return headers;
	}

	@Override
	public String[] getLibraryNames(int bundleRevision)
	{
		return null;
	}

	@Override
	public String getLibraryPath(int bundleRevision, String libname)
	{
		return null;
	}
}
