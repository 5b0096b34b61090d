package org.synebex.plugin;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Values kept across runs, one file per key in the app's cache directory: strings as text,
 * other values serialized.
 */
public class PreferenceStore
{
	private static PreferenceStore instance = null;

	private final File dir;

	private PreferenceStore(File dir)
	{
		this.dir = dir;
		dir.mkdirs();
	}

	public static synchronized PreferenceStore get(Context context)
	{
		File dir = new File(context.getCacheDir(), "PreferenceStore");
		if (instance == null || !instance.dir.equals(dir))
			instance = new PreferenceStore(dir);
		return instance;
	}

	private File file(String key)
	{
		return new File(dir, String.valueOf(key.hashCode()));
	}

	public synchronized void put(String key, String value)
	{
		try
		{
			Files.write(file(key).toPath(), value.getBytes(StandardCharsets.UTF_8));
		}
		catch (Exception e)
		{
			Framework.logError("Unable to store " + key, e);
		}
	}

	/** The string stored under the key, or null. */
	public synchronized String getAsString(String key)
	{
		File f = file(key);
		try
		{
			return f.exists() ? new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8) : null;
		}
		catch (Exception e)
		{
			return null;
		}
	}

	public synchronized void putObject(String key, Serializable value)
	{
		try
		{
			ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file(key)));
			try
			{
				out.writeObject(value);
			}
			finally
			{
				out.close();
			}
		}
		catch (Exception e)
		{
			Framework.logError("Unable to store " + key, e);
		}
	}

	/** The object stored under the key, or null when there is none. */
	public synchronized Object getAsObject(String key) throws Exception
	{
		File f = file(key);
		if (!f.exists() || f.length() == 0)
			return null;
		ObjectInputStream in = new ObjectInputStream(new FileInputStream(f));
		try
		{
			return in.readObject();
		}
		finally
		{
			in.close();
		}
	}
}
