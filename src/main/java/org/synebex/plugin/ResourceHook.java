package org.synebex.plugin;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.content.res.Resources;

/**
 * A plug-in's context: the host's, with the plug-in's resources, assets and class loader while
 * enabled.
 */
class ResourceHook extends ContextWrapper
{
	private final Framework framework;
	private final PluginBundle pluginBundle;
	private boolean enabled = true;

	ResourceHook(Framework framework, Context host, PluginBundle pluginBundle)
	{
		super(host);
		this.framework = framework;
		this.pluginBundle = pluginBundle;
	}

	void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
	}

	@Override
	public Resources getResources()
	{
		Resources r = enabled ? pluginBundle.getResources() : null;
		return r != null ? r : super.getResources();
	}

	@Override
	public AssetManager getAssets()
	{
		return getResources().getAssets();
	}

	@Override
	public ClassLoader getClassLoader()
	{
		return enabled ? pluginBundle.getCurrentModule().getClassLoader() : super.getClassLoader();
	}
}
