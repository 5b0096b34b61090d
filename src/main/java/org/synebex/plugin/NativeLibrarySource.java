package org.synebex.plugin;

public class NativeLibrarySource implements LibrarySource
{
	private boolean opened = false;

	private BundleStore store = null;
	private long bundleId = -1;
	private int revision = -1;

	public NativeLibrarySource(BundleStore store, long bundleId, int bundleRevision)
	{
		this.store = store;
		this.bundleId = bundleId;
		this.revision = bundleRevision;
	}

	@Override
	public void open()
	{
		opened = true;
	}

	@Override
	public void close()
	{
		opened = false;
	}

	/**
	 * The bare name is mapped to the platform file name first, e.g. "foo" to "libfoo.so" on Linux;
	 * returns null when the lookup fails, logging the error.
	 */
	@Override
	public String findLibrary(String libName) throws IllegalStateException
	{
		// Lookups work only between open() and close().
		if (!opened)
		{
			throw new IllegalStateException("OSGiLibrarySource is not open");
		}

		libName = System.mapLibraryName(libName);
		
		String result = null;
		
		try
		{
			result = store.getArchive(bundleId).getLibraryPath(revision, libName);
		}
		catch (Exception ex)
		{
			Framework.logError("OSGiLibrarySource: Error finding library.", ex);
		}

		return result;
	}
}
