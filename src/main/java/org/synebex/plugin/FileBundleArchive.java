package org.synebex.plugin;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.jar.JarFile;

import javax.security.cert.X509Certificate;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleActivator;
import org.zenlavia.Bundle.bundlerpc.RPCProcessorItem;
import org.zenlavia.Bundle.dispatch.ProcessorItem;

/**
 * One installed plug-in in its folder: bundle.properties (location, persistent state, start
 * level, revision count), one folder per revision holding its file bundle.apk, and data/.
 */
class FileBundleArchive implements BundleArchive
{
	private static final String FILE_NAME = "bundle.apk";
	private static final String PROPERTIES = "bundle.properties";

	private final Framework framework;
	private final File dir;
	private final long id;
	private final Properties props = new Properties();

	private final Map<Integer, Map> headers = new HashMap<Integer, Map>();
	private final Map<Integer, PackageInfo> packageInfos = new HashMap<Integer, PackageInfo>();
	private final Map<Integer, Resources> resources = new HashMap<Integer, Resources>();
	private final Map<Integer, BundleInfo> bundleInfos = new HashMap<Integer, BundleInfo>();

	FileBundleArchive(Framework framework, File dir, long id) throws Exception
	{
		this.framework = framework;
		this.dir = dir;
		this.id = id;
		File f = new File(dir, PROPERTIES);
		if (f.exists())
		{
			InputStream in = new FileInputStream(f);
			try
			{
				props.load(in);
			}
			finally
			{
				in.close();
			}
		}
	}

	static FileBundleArchive create(Framework framework, File dir, long id, String location, InputStream is)
			throws Exception
	{
		dir.mkdirs();
		FileBundleArchive archive = new FileBundleArchive(framework, dir, id);
		archive.props.setProperty("location", location);
		archive.props.setProperty("state", String.valueOf(Bundle.INSTALLED));
		archive.props.setProperty("revisions", "0");
		archive.addRevision(is);
		return archive;
	}

	/** Copies the new file in as the next revision, which becomes the current one. */
	synchronized void addRevision(InputStream is) throws Exception
	{
		int revision = getRevisionCount();
		File revDir = new File(dir, String.valueOf(revision));
		revDir.mkdirs();
		OutputStream out = new FileOutputStream(new File(revDir, FILE_NAME));
		try
		{
			byte[] buf = new byte[8192];
			for (int n; (n = is.read(buf)) > 0;)
				out.write(buf, 0, n);
		}
		finally
		{
			out.close();
		}
		props.setProperty("revisions", String.valueOf(revision + 1));
		save();
	}

	synchronized void save() throws Exception
	{
		OutputStream out = new FileOutputStream(new File(dir, PROPERTIES));
		try
		{
			props.store(out, "bundle " + id);
		}
		finally
		{
			out.close();
		}
	}

	File getDirectory()
	{
		return dir;
	}

	static void deleteTree(File f)
	{
		File[] children = f.listFiles();
		if (children != null)
		{
			for (File c : children)
				deleteTree(c);
		}
		f.delete();
	}

	private String path(int revision)
	{
		return new File(new File(dir, String.valueOf(revision)), FILE_NAME).getPath();
	}

	private Context host()
	{
		return framework.getHostContext();
	}

	@Override
	public synchronized void reset()
	{
		headers.clear();
		packageInfos.clear();
		resources.clear();
		bundleInfos.clear();
	}

	/**
	 * The plug-in's own resources, with the theme bundle's where a theme is set (as
	 * PluginPackageUtils loads them); the host's when the file carries none that can be loaded.
	 */
	@Override
	public synchronized Resources getResources(int bundleRevision)
	{
		Resources r = resources.get(bundleRevision);
		if (r == null)
		{
			r = host().getResources();
			try
			{
				boolean hasResources;
				JarFile jar = new JarFile(path(bundleRevision));
				try
				{
					hasResources = jar.getEntry("resources.arsc") != null;
				}
				finally
				{
					jar.close();
				}
				if (hasResources)
				{
					PluginInfo info = PluginPackageUtils.createPluginResources(host(), r.getDisplayMetrics(),
							path(bundleRevision), getLocation(), getPackageName(bundleRevision), null);
					if (info != null)
						r = info.resources;
				}
			}
			catch (Exception e)
			{
				Framework.logError("Unable to load the resources of bundle " + id, e);
			}
			resources.put(bundleRevision, r);
		}
		return r;
	}

	@Override
	public X509Certificate getCertificate(int bundleRevision) throws Exception
	{
		PackageInfo signed = host().getPackageManager().getPackageArchiveInfo(path(bundleRevision),
				PackageManager.GET_SIGNATURES);
		if (signed == null || signed.signatures == null || signed.signatures.length == 0)
			return null;
		return X509Certificate.getInstance(signed.signatures[0].toByteArray());
	}

	/**
	 * The plug-in's package as its Android manifest gives it; for a plug-in file without one, a
	 * package named by its Bundle-SymbolicName and Bundle-Version.
	 */
	@Override
	public synchronized PackageInfo getPackageInfo(int bundleRevision) throws Exception
	{
		PackageInfo info = packageInfos.get(bundleRevision);
		if (info == null)
		{
			String file = path(bundleRevision);
			info = host().getPackageManager().getPackageArchiveInfo(file, PackageManager.GET_META_DATA | PackageManager.GET_ACTIVITIES);
			if (info == null)
			{
				Map h = getAttributes(bundleRevision);
				info = new PackageInfo();
				info.packageName = (String) h.get("Bundle-SymbolicName");
				info.versionName = (String) h.get("Bundle-Version");
				info.applicationInfo = new ApplicationInfo();
				info.applicationInfo.packageName = info.packageName;
			}
			info.applicationInfo.sourceDir = file;
			info.applicationInfo.publicSourceDir = file;
			info.applicationInfo.dataDir = getDataFile("").getPath();
			info.applicationInfo.nativeLibraryDir = new File(dir, "lib").getPath();
			packageInfos.put(bundleRevision, info);
		}
		return info;
	}

	@Override
	public ApplicationInfo getApplicationInfo(int bundleRevision) throws Exception
	{
		return getPackageInfo(bundleRevision).applicationInfo;
	}

	@Override
	public Bitmap getIcon(int bundleRevision) throws Exception
	{
		int icon = getApplicationInfo(bundleRevision).icon;
		return icon == 0 ? null : BitmapFactory.decodeResource(getResources(bundleRevision), icon);
	}

	@Override
	public String getName(int bundleRevision) throws Exception
	{
		Object name = getAttributes(bundleRevision).get("Bundle-Name");
		return name != null ? (String) name : getSymbolicName(bundleRevision);
	}

	@Override
	public String getLabel(int bundleRevision) throws Exception
	{
		ApplicationInfo ai = getApplicationInfo(bundleRevision);
		return ai.nonLocalizedLabel != null ? ai.nonLocalizedLabel.toString() : getName(bundleRevision);
	}

	@Override
	public String getPackageName(int bundleRevision) throws Exception
	{
		return getPackageInfo(bundleRevision).packageName;
	}

	/** The header "Dispatch-Processors": uri=className entries separated by commas. */
	@Override
	public List<ProcessorItem> getProcessors(int bundleRevision) throws Exception
	{
		List<ProcessorItem> items = new ArrayList<ProcessorItem>();
		for (String[] p : processors(bundleRevision, "Dispatch-Processors"))
		{
			ProcessorItem item = new ProcessorItem();
			item.uri = p[0];
			item.className = p[1];
			items.add(item);
		}
		return items;
	}

	/** The header "RPC-Processors": uri=className entries separated by commas. */
	@Override
	public List<RPCProcessorItem> getRpcProcessors(int bundleRevision) throws Exception
	{
		List<RPCProcessorItem> items = new ArrayList<RPCProcessorItem>();
		for (String[] p : processors(bundleRevision, "RPC-Processors"))
		{
			RPCProcessorItem item = new RPCProcessorItem();
			item.uri = p[0];
			item.className = p[1];
			items.add(item);
		}
		return items;
	}

	private List<String[]> processors(int bundleRevision, String header) throws Exception
	{
		List<String[]> pairs = new ArrayList<String[]>();
		String value = (String) getAttributes(bundleRevision).get(header);
		if (value != null)
		{
			for (String entry : value.split(","))
			{
				int eq = entry.lastIndexOf('=');
				if (eq > 0)
					pairs.add(new String[] { entry.substring(0, eq).trim(), entry.substring(eq + 1).trim() });
			}
		}
		return pairs;
	}

	/** The activities, services, receivers and providers of the plug-in's Android manifest. */
	@Override
	public synchronized BundleInfo getBundleInfo(int bundleRevision)
	{
		BundleInfo info = bundleInfos.get(bundleRevision);
		if (info == null)
		{
			info = new BundleInfo();
			ManifestParser.parse(host(), path(bundleRevision), info);
			bundleInfos.put(bundleRevision, info);
		}
		return info;
	}

	@Override
	public String getPath()
	{
		return path(getRevision());
	}

	@Override
	public String getVersionName(int bundleRevision) throws Exception
	{
		return (String) getAttributes(bundleRevision).get("Bundle-Version");
	}

	@Override
	public long getId()
	{
		return id;
	}

	@Override
	public String getLocation()
	{
		return props.getProperty("location");
	}

	@Override
	public int getArchiveVersion()
	{
		return getRevisionCount();
	}

	@Override
	public void activate(int bundleRevision)
	{
	}

	@Override
	public int getStartLevel()
	{
		return Integer.parseInt(props.getProperty("startlevel", "1"));
	}

	@Override
	public void setStartLevel(int startlevel) throws Exception
	{
		props.setProperty("startlevel", String.valueOf(startlevel));
		save();
	}

	@Override
	public File getDataFile(String file)
	{
		File data = new File(dir, "data");
		data.mkdirs();
		return new File(data, file);
	}

	/** An instance of the Bundle-Activator class, or null when the plug-in names none. */
	@Override
	public BundleActivator loadActivator(ClassLoader classloader) throws Exception
	{
		String name = (String) getAttributes(getRevision()).get("Bundle-Activator");
		if (name == null)
			return null;
		return (BundleActivator) classloader.loadClass(name.trim()).newInstance();
	}

	@Override
	public void attach(Object androidIntent)
	{
	}

	@Override
	public int getRevision()
	{
		return getRevisionCount() - 1;
	}

	@Override
	public int getRevisionCount()
	{
		return Integer.parseInt(props.getProperty("revisions", "0"));
	}

	@Override
	public int getPersistentState()
	{
		return Integer.parseInt(props.getProperty("state", String.valueOf(Bundle.INSTALLED)));
	}

	@Override
	public void setPersistentState(int state) throws Exception
	{
		props.setProperty("state", String.valueOf(state));
		save();
	}

	@Override
	public String getSymbolicName(int bundleRevision) throws Exception
	{
		return (String) getAttributes(bundleRevision).get("Bundle-SymbolicName");
	}

	/**
	 * The revision's manifest headers; a plain APK without them gets its package name and
	 * version name as Bundle-SymbolicName and Bundle-Version.
	 */
	@Override
	public synchronized Map getAttributes(int bundleRevision) throws Exception
	{
		Map h = headers.get(bundleRevision);
		if (h == null)
		{
			JarFile jar = new JarFile(path(bundleRevision));
			try
			{
				h = ManifestReader.readManifest(jar);
			}
			finally
			{
				jar.close();
			}
			if (h.get("Bundle-SymbolicName") == null)
			{
				BundleInfo info = getBundleInfo(bundleRevision);
				if (info.getPackageName() != null)
					h.put("Bundle-SymbolicName", info.getPackageName());
				if (info.getVersionName() != null)
					h.put("Bundle-Version", info.getVersionName());
			}
			headers.put(bundleRevision, h);
		}
		return h;
	}

	@Override
	public String[] getLibraryNames(int bundleRevision)
	{
		String[] names = new File(dir, "lib").list();
		return names;
	}

	@Override
	public String getLibraryPath(int bundleRevision, String libname)
	{
		File lib = new File(new File(dir, "lib"), libname);
		return lib.exists() ? lib.getPath() : null;
	}
}
