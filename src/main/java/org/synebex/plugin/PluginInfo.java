package org.synebex.plugin;

import android.content.pm.ApplicationInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;

/**
 * A plug-in file's application info, asset manager and resources, as PluginPackageUtils loads
 * them.
 */
public class PluginInfo
{
	public ApplicationInfo applicationInfo = null;
	public AssetManager assetManager = null;
	public Resources resources = null;
}
