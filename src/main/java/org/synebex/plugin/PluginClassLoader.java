package org.synebex.plugin;

import android.content.Context;

/**
 * The host app's class loader once the framework runs: a class name the framework's resolvers
 * claim (the launch activity standing for a plug-in activity, a class hook's name) loads what they
 * answer; every other name loads from the app's own loader.
 */
public class PluginClassLoader extends ClassLoader
{
	private final ClassLoader original;

	/** The app's loader wrapped for the application; the application itself is not needed. */
	public PluginClassLoader(Context app, ClassLoader original)
	{
		super(original);
		this.original = original;
	}

	@Override
	protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException
	{
		Framework framework = FrameworkHolder.oscar;
		if (framework != null)
		{
			Object answer = framework.resolverChain.resolve(null, name);
			Class<?> c = null;
			if (answer instanceof Class)
				c = (Class<?>) answer;
			else if (answer instanceof String)
				c = framework.classLookup.findClassByName((String) answer);
			if (c != null)
			{
				Class<?> resolved = framework.resolverChain.resolveClass(null, c);
				return resolved != null ? resolved : c;
			}
		}
		return original.loadClass(name);
	}
}
