package org.synebex.plugin;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;

/**
 * Reads an entry of a plug-in's file by its bundle: URL, bundle://moduleId/revision/path.
 */
class BundleUrlConnection extends URLConnection
{
	private final PluginHost host;
	private byte[] content = null;

	BundleUrlConnection(PluginHost host, URL url)
	{
		super(url);
		this.host = host;
	}

	@Override
	public void connect() throws IOException
	{
		if (content != null)
			return;
		String path = url.getPath();
		String entryName = path.substring(path.indexOf('/', 1) + 1);
		try
		{
			JarFile jar = new JarFile(host.getPath(url.getHost()));
			try
			{
				ZipEntry entry = jar.getEntry(entryName);
				if (entry == null)
					throw new FileNotFoundException(url.toString());
				content = jar.getInputStream(entry).readAllBytes();
			}
			finally
			{
				jar.close();
			}
		}
		catch (IOException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			throw new IOException(e);
		}
		connected = true;
	}

	@Override
	public InputStream getInputStream() throws IOException
	{
		connect();
		return new ByteArrayInputStream(content);
	}
}
