package org.synebex.plugin;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.Resources.NotFoundException;
import android.content.res.TypedArray;
import android.util.AttributeSet;

public class PluginResources extends Resources {
	private Context hostContext = null;
	private String appPackage = null;
	private String pluginPackage;
	private Resources baseResources = null;
	@Override
	public TypedArray obtainTypedArray(int id) throws NotFoundException {
		return super.obtainTypedArray(id);
	}

	@Override
	public TypedArray obtainAttributes(AttributeSet set, int[] attrs) {
		return super.obtainAttributes(set, attrs);
	}
	
	@Override
	public int getIdentifier(String name, String defType, String defPackage) {
		if (defPackage != null) {
			if (defPackage.equals(hostContext.getPackageName())) {
				defPackage = pluginPackage;
			}
		} else {
			if (name.startsWith(hostContext.getPackageName())) {
				name = name.replace(hostContext.getPackageName(), pluginPackage);
			}
			
		}
		return baseResources.getIdentifier(name, defType, defPackage);
	}

	public PluginResources(Resources baseResources, Context hostContext, String pluginPackage) {
		super(baseResources.getAssets(), baseResources.getDisplayMetrics(), baseResources.getConfiguration());
		this.baseResources = baseResources;
		this.hostContext = hostContext;
		this.pluginPackage = pluginPackage;
	}

	public Resources getBaseResources() {
		return this.baseResources;
	}

}
