/*
 * On startup, replaces the class loader kept in the package info behind this application's base
 * context with a PluginClassLoader that wraps the previous loader, and keeps that previous loader
 * in a static field.
 */
package org.bramevo.moduleloader;

import android.app.Application;
import android.content.Context;

import org.synebex.plugin.FieldAccessor;
import org.synebex.plugin.PluginClassLoader;

public class MyApplication extends Application {
	/**
	 * Holds the loader that was in place before the swap, so it is still reachable once the plugin
	 * loader is installed.
	 */
	public static ClassLoader originalClassLoader;
	public static ClassLoader fallbackClassLoader = null;

	@Override
	public void onCreate() {
		super.onCreate();

		try {
			Context mBase = (Context) new FieldAccessor<>(this,
					"mBase").get();

			Object mPackageInfo = new FieldAccessor(mBase, "mPackageInfo")
					.get();
			FieldAccessor fieldAccessor = new FieldAccessor(mPackageInfo,
					"mClassLoader");
			originalClassLoader = (ClassLoader) fieldAccessor.get();
			// If the package info holds no loader, the application's own loader is wrapped
			// instead.
			if (originalClassLoader == null)
				originalClassLoader = getClassLoader();

			// replace the application's class loader with the plugin-aware one, in the context too
			// where it keeps one
			PluginClassLoader loader = new PluginClassLoader(this, originalClassLoader);
			fieldAccessor.set(loader);
			FieldAccessor contextLoader = new FieldAccessor(mBase, "mClassLoader");
			if (contextLoader.get() != null)
				contextLoader.set(loader);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
