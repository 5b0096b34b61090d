package org.synebex.plugin;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;

import java.io.File;
import java.util.List;
import java.util.Map;

import javax.security.cert.X509Certificate;

import org.zenlavia.Bundle.bundlerpc.RPCProcessorItem;
import org.zenlavia.Bundle.dispatch.ProcessorItem;
import org.osgi.framework.BundleActivator;

/**
 * Stored form of one installed bundle; most metadata accessors take a revision number, while id,
 * location, path and start level belong to the archive as a whole.
 */
public interface BundleArchive
{
	public void reset();
	
	// metadata access
	public Resources getResources(int bundleRevision) throws Exception;
	public X509Certificate getCertificate(int bundleRevision) throws Exception;
	public PackageInfo getPackageInfo(int bundleRevision) throws Exception;
	public ApplicationInfo getApplicationInfo(int bundleRevision) throws Exception;;
	public Bitmap getIcon(int bundleRevision) throws Exception;
	public String getName(int bundleRevision) throws Exception;
	public String getLabel(int bundleRevision) throws Exception;
	public String getPackageName(int bundleRevision) throws Exception;
	public List<ProcessorItem> getProcessors(int bundleRevision) throws Exception;
	public List<RPCProcessorItem> getRpcProcessors(int bundleRevision) throws Exception;
	public BundleInfo getBundleInfo(int bundleRevision) throws Exception;
	public String getPath() throws Exception;
	public String getVersionName(int bundleRevision) throws Exception;
	public long getId();
	public String getLocation() throws Exception;
	public int getArchiveVersion() throws Exception;
	public void activate(int bundleRevision) throws Exception;
	public int getStartLevel() throws Exception;
	public void setStartLevel(int startlevel) throws Exception;
	public File getDataFile(String file) throws Exception;
	public BundleActivator loadActivator(ClassLoader classloader) throws Exception;
	public void attach(Object androidIntent) throws Exception;
	public int getRevision() throws Exception;
	/** How many revisions the archive holds; the newest is revision count - 1. */
	public int getRevisionCount() throws Exception;
	public int getPersistentState() throws Exception;
	public void setPersistentState(int state) throws Exception;
	public String getSymbolicName(int bundleRevision) throws Exception;
	
	public Map getAttributes(int bundleRevision) throws Exception;
	public String[]  getLibraryNames(int bundleRevision) throws Exception;
	/**
	 * NativeLibrarySource passes the platform-mapped file name, e.g. "libfoo.so", not the bare
	 * library name.
	 */
	public String getLibraryPath(int bundleRevision, String libname) throws Exception;
}
