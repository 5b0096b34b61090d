package org.synebex.plugin;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

/**
 * Reads the main headers of a plug-in file's META-INF/MANIFEST.MF.
 */
class ManifestReader
{
	/** The headers by name, matched without regard to case; empty when the file has no manifest. */
	static Map readManifest(JarFile jar) throws IOException
	{
		StringKeyTreeMap headers = new StringKeyTreeMap();
		Manifest manifest = jar.getManifest();
		if (manifest != null)
		{
			Attributes attributes = manifest.getMainAttributes();
			for (Iterator i = attributes.entrySet().iterator(); i.hasNext();)
			{
				Map.Entry e = (Map.Entry) i.next();
				headers.put(e.getKey(), e.getValue());
			}
		}
		return headers;
	}

	/*
	 * The operations that PrivilegedCallAction runs by action code (0-14): the order properties (entries by
	 * index), the stat properties and the install count, stored as properties files in a directory.
	 */
	private final Properties orderProperties = new Properties();
	private final Properties statProperties = new Properties();
	private File dir = null;
	private int installCount = 0;

	void loadFromXML(InputStream in) throws IOException
	{
		orderProperties.loadFromXML(in);
	}

	void storeXML(InputStream in) throws IOException
	{
		statProperties.loadFromXML(in);
	}

	void storeOrderProperties() throws IOException
	{
		store(orderProperties, new File(dir, "order.properties"));
	}

	void storeStatProperties() throws IOException
	{
		store(statProperties, new File(getStatPropertiesPath()));
	}

	int getStatPropertiesSize()
	{
		return statProperties.size();
	}

	String getStatPropertiesPath()
	{
		return new File(dir, "stat.properties").getPath();
	}

	int getOrderPropertiesSize()
	{
		return orderProperties.size();
	}

	void addAndCountProperties(int count)
	{
		installCount += count;
	}

	int getInstallCount()
	{
		return installCount;
	}

	void setInstallCount(int count)
	{
		installCount = count;
	}

	Properties loadFromText(File dir) throws IOException
	{
		this.dir = dir;
		File file = new File(dir, "order.properties");
		if (file.exists())
		{
			InputStream in = new FileInputStream(file);
			try
			{
				orderProperties.load(in);
			}
			finally
			{
				in.close();
			}
		}
		return orderProperties;
	}

	void storeOrderProperties(File dir) throws IOException
	{
		this.dir = dir;
		storeOrderProperties();
	}

	String getOrderPropertiesEntry(int index)
	{
		return orderProperties.getProperty(String.valueOf(index));
	}

	ClassLoader getSystemClassLoader(ClassLoader loader)
	{
		return loader != null ? loader : ClassLoader.getSystemClassLoader();
	}

	void storeStatProperties(Object envFile) throws IOException
	{
		store(statProperties, (File) envFile);
	}

	private static void store(Properties properties, File file) throws IOException
	{
		OutputStream out = new FileOutputStream(file);
		try
		{
			properties.store(out, null);
		}
		finally
		{
			out.close();
		}
	}
}
