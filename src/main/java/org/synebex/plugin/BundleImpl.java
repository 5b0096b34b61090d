package org.synebex.plugin;

import android.app.Activity;
import android.content.pm.PackageInfo;

import java.io.File;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleException;
import org.osgi.framework.StartCallback;
import org.osgi.framework.startlevel.BundleStartLevel;

/**
 * An installed bundle as the framework hands it out; its state and data live in its PluginBundle,
 * which is replaced when the bundle is updated or refreshed.
 */
public class BundleImpl implements Bundle
{
	private final Framework framework;
	private PluginBundle pluginBundle;

	BundleImpl(Framework framework, PluginBundle pluginBundle)
	{
		this.framework = framework;
		this.pluginBundle = pluginBundle;
	}

	public PluginBundle getPluginBundle()
	{
		return pluginBundle;
	}

	void setPluginBundle(PluginBundle pluginBundle)
	{
		this.pluginBundle = pluginBundle;
	}

	@Override
	public long getBundleId()
	{
		return pluginBundle.getBundleId();
	}

	/** The bundle id in decimal, as the prefix of the actions that name this bundle. */
	public String getIdentifier()
	{
		return String.valueOf(getBundleId());
	}

	@Override
	public int getState()
	{
		return pluginBundle.getState();
	}

	@Override
	public void start() throws BundleException
	{
		framework.startBundle(this, null);
	}

	/** A bundle that can't be started at all is reported to the callback too. */
	public void start(StartCallback callback)
	{
		try
		{
			framework.startBundle(this, callback);
		}
		catch (BundleException e)
		{
			callback.onFail(this, e);
		}
	}

	@Override
	public void stop() throws BundleException
	{
		framework.stopBundle(this);
	}

	@Override
	public void uninstall() throws BundleException
	{
		try
		{
			framework.uninstall(this);
		}
		catch (BundleException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			throw new BundleException("Unable to uninstall " + getSymbolicName(), e);
		}
	}

	@Override
	public String getSymbolicName()
	{
		return pluginBundle.getSymbolicName();
	}

	@Override
	public String getName()
	{
		return pluginBundle.getName();
	}

	@Override
	public String getVersion()
	{
		Map headers = pluginBundle.getHeaders();
		return headers == null ? null : (String) headers.get("Bundle-Version");
	}

	@Override
	public String getLocation()
	{
		return pluginBundle.getLocation();
	}

	@Override
	public Dictionary getHeaders()
	{
		Hashtable headers = new Hashtable();
		Map map = pluginBundle.getHeaders();
		if (map != null)
		{
			for (Iterator i = map.entrySet().iterator(); i.hasNext();)
			{
				Map.Entry e = (Map.Entry) i.next();
				headers.put(e.getKey(), e.getValue());
			}
		}
		return headers;
	}

	private String getHeader(String name)
	{
		Map headers = pluginBundle.getHeaders();
		return headers == null ? null : (String) headers.get(name);
	}

	@Override
	public String getBundleActivity()
	{
		return getHeader("Bundle-Activity");
	}

	@Override
	public String getBundleService()
	{
		return getHeader("Bundle-Service");
	}

	@Override
	public String getBundleReceiver()
	{
		return getHeader("Bundle-Receiver");
	}

	@Override
	public PackageInfo getPackageInfo()
	{
		return pluginBundle.getPackageInfo();
	}

	/** The plug-in file, which is the theme file when this bundle is the theme. */
	public File getThemeFile()
	{
		return new File(pluginBundle.getPath());
	}

	public void registerActivity(Activity activity)
	{
		pluginBundle.registerActivity(activity);
	}

	public void unregisterActivity(Activity activity)
	{
		pluginBundle.unregisterActivity(activity);
	}

	public BundleStartLevel getBundleStartLevel()
	{
		return new BundleStartLevel() {
			@Override
			public Bundle getBundle()
			{
				return BundleImpl.this;
			}

			@Override
			public int getStartLevel()
			{
				return pluginBundle.getStartLevelOrDefault(framework.getInitialBundleStartLevel());
			}

			@Override
			public void setStartLevel(int startlevel)
			{
				pluginBundle.setStartLevel(startlevel);
			}

			@Override
			public boolean isPersistentlyStarted()
			{
				return pluginBundle.getPersistentState() == Bundle.ACTIVE;
			}

			@Override
			public boolean isActivationPolicyUsed()
			{
				return false;
			}
		};
	}

	@Override
	public String toString()
	{
		return getSymbolicName() + " [" + getBundleId() + "]";
	}
}
