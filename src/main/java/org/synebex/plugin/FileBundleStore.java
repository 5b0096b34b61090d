package org.synebex.plugin;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The installed plug-ins as folders under one directory, one folder per bundle id.
 */
class FileBundleStore implements BundleStore
{
	private final File root;
	private Framework framework = null;
	private final List<FileBundleArchive> archives = new ArrayList<FileBundleArchive>();

	FileBundleStore(File root)
	{
		this.root = root;
	}

	@Override
	public void open(Framework system) throws Exception
	{
		framework = system;
		root.mkdirs();
		archives.clear();
		File[] dirs = root.listFiles();
		if (dirs == null)
			return;
		for (File dir : dirs)
		{
			try
			{
				long id = Long.parseLong(dir.getName());
				FileBundleArchive archive = new FileBundleArchive(framework, dir, id);
				if (archive.getRevisionCount() > 0)
					archives.add(archive);
			}
			catch (NumberFormatException notABundle)
			{
			}
		}
	}

	@Override
	public synchronized BundleArchive[] getArchives()
	{
		return archives.toArray(new BundleArchive[0]);
	}

	@Override
	public synchronized BundleArchive getArchive(long id)
	{
		for (FileBundleArchive archive : archives)
		{
			if (archive.getId() == id)
				return archive;
		}
		return null;
	}

	@Override
	public synchronized BundleArchive createArchive(long id, String location, InputStream is) throws Exception
	{
		File dir = new File(root, String.valueOf(id));
		FileBundleArchive.deleteTree(dir);
		FileBundleArchive archive = FileBundleArchive.create(framework, dir, id, location, is);
		archives.add(archive);
		return archive;
	}

	@Override
	public void updateArchive(BundleArchive archive, InputStream is) throws Exception
	{
		((FileBundleArchive) archive).addRevision(is);
	}

	@Override
	public synchronized void deleteArchive(BundleArchive archive) throws Exception
	{
		archives.remove(archive);
		FileBundleArchive.deleteTree(((FileBundleArchive) archive).getDirectory());
	}

	@Override
	public void save(BundleArchive bundleArchive) throws Exception
	{
		((FileBundleArchive) bundleArchive).save();
	}
}
