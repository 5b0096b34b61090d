package org.synebex.plugin;

import java.io.InputStream;

/**
 * Persistent set of bundle archives keyed by bundle id; NativeLibrarySource looks archives up by
 * id through getArchive.
 */
public interface BundleStore
{
	public void open(Framework system) throws Exception;
	public BundleArchive[] getArchives() throws Exception;
	public BundleArchive getArchive(long id) throws Exception;
	public BundleArchive createArchive(long id, String location, InputStream is) throws Exception;
	public void updateArchive(BundleArchive archive, InputStream is) throws Exception;
	public void deleteArchive(BundleArchive archive) throws Exception;
	public void save(BundleArchive bundleArchive) throws Exception;
}
