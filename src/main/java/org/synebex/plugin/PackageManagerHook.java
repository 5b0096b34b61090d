package org.synebex.plugin;

import android.content.pm.PackageManager;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Answers a plug-in context's package manager for the plug-in's own package, which the system
 * does not know: the package and application info come from the plug-in; every other call goes
 * to the system.
 */
class PackageManagerHook extends BaseHook
{
	private final Framework framework;
	private final String hostPackage;
	private final PluginBundle pluginBundle;

	PackageManagerHook(Framework framework, String hostPackage, PluginBundle pluginBundle)
	{
		this.framework = framework;
		this.hostPackage = hostPackage;
		this.pluginBundle = pluginBundle;
	}

	/** Puts a proxy in place of the package manager's binder to the system. */
	void hookPackageManager(PackageManager pm)
	{
		Object real = ReflectUtil.getField(pm.getClass().getName(), pm, "mPM");
		if (real == null || Proxy.isProxyClass(real.getClass()))
			return;
		Object proxy = Proxy.newProxyInstance(real.getClass().getClassLoader(), real.getClass().getInterfaces(),
				new HookInvocationHandler(real, this));
		ReflectUtil.setField(pm.getClass().getName(), "mPM", pm, proxy);
	}

	@Override
	public Object handleInvoke(Object obj, Method method, Object[] args)
	{
		String pluginPackage = pluginBundle.getRawApplicationInfo() == null ? null
				: pluginBundle.getRawApplicationInfo().packageName;
		if (args == null || args.length == 0 || pluginPackage == null || hostPackage.equals(pluginPackage)
				|| !pluginPackage.equals(args[0]))
			return null;
		if (method.getName().equals("getPackageInfo"))
			return pluginBundle.getPackageInfo();
		if (method.getName().equals("getApplicationInfo"))
			return pluginBundle.getRawApplicationInfo();
		return null;
	}
}
