package org.synebex.plugin;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;

/**
 * Points a LoadedApk (the platform's record of a loaded package) at a plug-in: its application
 * info, files, resources, class loader and Application.
 */
class PackageLoader
{
	private static final String LOADED_APK = "android.app.LoadedApk";

	void initLoadedApk(Object loadedApk, ApplicationInfo info, Resources resources, ClassLoader loader)
	{
		ReflectUtil.setField(LOADED_APK, "mApplicationInfo", loadedApk, info);
		ReflectUtil.setField(LOADED_APK, "mResources", loadedApk, resources);
		ReflectUtil.setField(LOADED_APK, "mClassLoader", loadedApk, loader);
	}

	void setupPackageInfo(Object loadedApk, ApplicationInfo info, String apkPath, Resources resources,
			ClassLoader loader)
	{
		initLoadedApk(loadedApk, info, resources, loader);
		ReflectUtil.setField(LOADED_APK, "mAppDir", loadedApk, apkPath);
		ReflectUtil.setField(LOADED_APK, "mResDir", loadedApk, apkPath);
	}

	void attachApplication(Object loadedApk, Application application)
	{
		ReflectUtil.setField(LOADED_APK, "mApplication", loadedApk, application);
	}

	/** Makes the context under the wrappers use the LoadedApk. */
	void attachPackageInfo(Context context, Object loadedApk)
	{
		Context c = context;
		while (c instanceof ContextWrapper && ((ContextWrapper) c).getBaseContext() != null)
			c = ((ContextWrapper) c).getBaseContext();
		ReflectUtil.setField(c, "mPackageInfo", loadedApk);
	}
}
