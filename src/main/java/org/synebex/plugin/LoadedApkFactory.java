package org.synebex.plugin;

import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.osgi.framework.Bundle;

/**
 * Decides for each outgoing activity intent whether its target is declared in the host manifest or
 * lives in a plugin bundle. In the plugin case it starts that bundle if needed and passes the
 * intent to the redirector.
 */
public class LoadedApkFactory{
	public static Logger logger = new Logger("cIntent", 6);
	
	private static LoadedApkFactory instance = null;
	private ClassLookup classResolver = null;
	private PluginRegistry registry = null;
	private ActivityIntentHelper redirector = null;
	private Framework oscar = null;
	private PackageInfo packageInfo = null;
	private ActivityLifecycleManager monitor = null;

	/**
	 * The first call with a non-null framework builds the single instance, and later calls return
	 * it and ignore their arguments. A null framework with no instance yet returns null and caches
	 * nothing, so a later call can still create it.
	 */
	public synchronized static LoadedApkFactory getInstance(Framework oscar,
			ClassLookup classResolver,
			PluginRegistry registry,
			ActivityIntentHelper redirector,
			ActivityLifecycleManager monitor) {
		if (null == instance) {
			// 防止当前进程中没启动Oscar框架
			if(null == oscar) return null;
			
			instance = new LoadedApkFactory(oscar, classResolver, registry, redirector, monitor);
		}
		return instance;
	}

	public PluginRegistry getRegistry() {
		return registry;
	}

	private LoadedApkFactory(Framework oscar,
			ClassLookup classResolver,
			PluginRegistry registry,
			ActivityIntentHelper redirector,
			ActivityLifecycleManager monitor) {
		this.classResolver = classResolver;
		this.registry = registry;
		this.redirector = redirector;
		
		this.oscar = oscar;
		this.monitor = monitor;
		
		// Only the host's own activities are fetched here. If the lookup fails, packageInfo stays
		// null, getActivityInfo never matches, and every intent takes the plugin path.
		PackageManager pm = oscar.getHostContext().getPackageManager();
		try {
			packageInfo = pm.getPackageInfo(oscar.getHostContext().getPackageName(), PackageManager.GET_ACTIVITIES);
		} catch(PackageManager.NameNotFoundException e) {}
	}
	
	/**
	 * 启动插件 activity.
	 * 
	 */
	public void startActivity(Context context, Intent theIntent, Instrumentation w, PackageLoader packageLoader, int requestCode) {
		// A requestCode of -1 means no result is expected, so the activity is started in a new
		// task.
		if(requestCode == -1)
			theIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		
		// A component declared in the host manifest needs no rewriting. The monitor is told it
		// belongs to bundle 0 and the intent is left as is.
		if(null != theIntent.getComponent() && null != theIntent.getComponent().getClassName() && null != getActivityInfo(packageInfo, theIntent.getComponent().getClassName())) {
			monitor.onActivityStarting(oscar.getBundle(0), theIntent.getComponent().getClassName());
			return;
		}

		ClassLoader loader = context.getClassLoader();
		
		// Only explicit intents aimed at the caller's own package that do not already name the
		// stub activity are handled. Anything else passes through untouched.
		if(theIntent.getComponent() != null
				&& theIntent.getComponent().getPackageName().equals(context.getPackageName())
				&& !theIntent.getComponent().getClassName().equals(oscar.getLaunchActivity().getCanonicalName())) {
			
			// The bundle owning the caller's class loader is searched first, so its class wins
			// over a same-named class elsewhere. The global lookup is the fallback.
			BundleImpl impl = null;
			if(loader instanceof BundleClassLoader) {
				BundleClassLoader bLoader = (BundleClassLoader)loader;
				BundleClassInfo info = bLoader.getClassInfo();
				impl = (BundleImpl) oscar.getBundle(PluginBundle
						.parseLeadingLong(info.getModule().getId()));
			}else if(loader instanceof BundleClassInfo) {
				BundleClassInfo bLoader = (BundleClassInfo)loader;
				impl = (BundleImpl) oscar.getBundle(PluginBundle
						.parseLeadingLong(bLoader.getModule().getId()));
			}
			Class clazz = null;
			if(impl != null) clazz = classResolver.findClassByBundle(impl.getBundleId() + "", theIntent.getComponent().getClassName());
			if(clazz == null) clazz = classResolver.findClassByName(theIntent.getComponent().getClassName());
			if(clazz != null) {
				ClassLoader clazzLoader = clazz.getClassLoader();
				BundleImpl bundle = null;
				if(clazzLoader instanceof BundleClassLoader) {
					BundleClassLoader bLoader = (BundleClassLoader)clazzLoader;
					BundleClassInfo info = bLoader.getClassInfo();
					bundle = (BundleImpl) oscar.getBundle(PluginBundle.parseLeadingLong(info.getModule().getId()));
					if(bundle.getState() != Bundle.ACTIVE && bundle.getState() != Bundle.STARTING) {
						try {
							// A start failure is only printed, and the intent is still redirected.
							bundle.start();
						} catch(Exception e) {
							e.printStackTrace();
						}
					}
					// The return value is discarded. This call runs before the monitor is notified
					// and the intent is rewritten.
					bundle.getPluginBundle().getApplication();
				}else if(clazzLoader instanceof BundleClassInfo) {
					BundleClassInfo bLoader = (BundleClassInfo)clazzLoader;
					bundle = (BundleImpl) oscar.getBundle(PluginBundle.parseLeadingLong(bLoader.getModule().getId()));
					if(bundle.getState() != Bundle.ACTIVE && bundle.getState() != Bundle.STARTING) {
						try {
							bundle.start();
						} catch(Exception e) {
							e.printStackTrace();
						}
					}
					bundle.getPluginBundle().getApplication();
				}else {
					// A class from any other loader is attributed to bundle 0.
					bundle =  (BundleImpl) oscar.getBundle(0);
				}
				monitor.onActivityStarting(bundle,theIntent.getComponent().getClassName());
				
				redirector.prepareActivityIntent(theIntent, clazz);
			}else {
				// The resolver found nothing, so the caller's loader is tried directly. From a
				// non-bundle caller, only a class loaded by a BundleClassLoader is redirected. A
				// missing class leaves the intent unchanged.
				if(!(loader instanceof BundleClassLoader) && !(loader instanceof BundleClassInfo)) {
					try {
						Class cls = loader.loadClass(theIntent.getComponent().getClassName());
						if(cls.getClassLoader() instanceof BundleClassLoader) {
							// 替换插件的 component intent. 
							if(!theIntent.getComponent().getClassName().equals(oscar.getLaunchActivity().getCanonicalName())) {
								redirector.prepareActivityIntent(theIntent, cls);
							}
						}
					} catch(ClassNotFoundException e) {}
				}else {
					// From a bundle caller, a class from either bundle loader type is redirected.
					try {
						Class cls = loader.loadClass(theIntent.getComponent().getClassName());
						if(!theIntent.getComponent().getClassName().equals(oscar.getLaunchActivity().getCanonicalName())) {
							if(cls != null) {
								ClassLoader tLoader = cls.getClassLoader();
								if(tLoader instanceof BundleClassLoader || tLoader instanceof BundleClassInfo) {
									redirector.prepareActivityIntent(theIntent, cls);
								}
							}
						}
					} catch(ClassNotFoundException e) {}
				}
			}
		}
	}

	/**
	 * Same steps as the overload that also takes an Instrumentation and a PackageLoader.
	 */
	public void startActivity(Context context, Intent theIntent, int requestCode) {
		if(requestCode == -1)
			theIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    	    	
		if(null != theIntent.getComponent() && null != theIntent.getComponent().getClassName() && null != getActivityInfo(packageInfo, theIntent.getComponent().getClassName())) {
			monitor.onActivityStarting(oscar.getBundle(0), theIntent.getComponent().getClassName());
			return;
		}

		ClassLoader loader = context.getClassLoader();
		if(theIntent.getComponent() != null && theIntent.getComponent().getPackageName().equals(context.getPackageName())
				&& !theIntent.getComponent().getClassName().equals(oscar.getLaunchActivity().getCanonicalName())) {
			
			BundleImpl impl = null;
			if(loader instanceof BundleClassLoader) {
				BundleClassLoader bLoader = (BundleClassLoader)loader;
				BundleClassInfo info = bLoader.getClassInfo();
				impl = (BundleImpl) oscar.getBundle(PluginBundle
						.parseLeadingLong(info.getModule().getId()));
			}else if(loader instanceof BundleClassInfo) {
				BundleClassInfo bLoader = (BundleClassInfo)loader;
				impl = (BundleImpl) oscar.getBundle(PluginBundle
						.parseLeadingLong(bLoader.getModule().getId()));
			}
			Class clazz = null;
			if(impl != null) clazz = classResolver.findClassByBundle(impl.getBundleId() + "", theIntent.getComponent().getClassName());
			if(clazz == null) clazz = classResolver.findClassByName(theIntent.getComponent().getClassName());
			if(clazz != null) {
				ClassLoader clazzLoader = clazz.getClassLoader();
				BundleImpl bundle = null;
				if(clazzLoader instanceof BundleClassLoader) {
					BundleClassLoader bLoader = (BundleClassLoader)clazzLoader;
					BundleClassInfo info = bLoader.getClassInfo();
					bundle = (BundleImpl) oscar.getBundle(PluginBundle.parseLeadingLong(info.getModule().getId()));
					if(bundle.getState() != Bundle.ACTIVE && bundle.getState() != Bundle.STARTING) {
						try {
							bundle.start();
						} catch(Exception e) {
							e.printStackTrace();
						}
					}
					bundle.getPluginBundle().getApplication();
				}else if(clazzLoader instanceof BundleClassInfo) {
					BundleClassInfo bLoader = (BundleClassInfo)clazzLoader;
					bundle = (BundleImpl) oscar.getBundle(PluginBundle.parseLeadingLong(bLoader.getModule().getId()));
					if(bundle.getState() != Bundle.ACTIVE && bundle.getState() != Bundle.STARTING) {
						try {
							bundle.start();
						} catch(Exception e) {
							e.printStackTrace();
						}
					}
					bundle.getPluginBundle().getApplication();
				}else {
					bundle =  (BundleImpl) oscar.getBundle(0);
				}
				monitor.onActivityStarting(bundle,theIntent.getComponent().getClassName());
				
				redirector.prepareActivityIntent(theIntent, clazz);
			}else {
				if(!(loader instanceof BundleClassLoader) && !(loader instanceof BundleClassInfo)) {
					try {
						Class cls = loader.loadClass(theIntent.getComponent().getClassName());
						if(cls.getClassLoader() instanceof BundleClassLoader) {
							// 替换插件的 component intent. 
							if(!theIntent.getComponent().getClassName().equals(oscar.getLaunchActivity().getCanonicalName())) {
								redirector.prepareActivityIntent(theIntent, cls);
							}
						}
					} catch(ClassNotFoundException e) {}
				}else {
					try {
						Class cls = loader.loadClass(theIntent.getComponent().getClassName());
						if(!theIntent.getComponent().getClassName().equals(oscar.getLaunchActivity().getCanonicalName())) {
							if(cls != null) {
								ClassLoader tLoader = cls.getClassLoader();
								if(tLoader instanceof BundleClassLoader || tLoader instanceof BundleClassInfo) {
									redirector.prepareActivityIntent(theIntent, cls);
								}
							}
						}
					} catch(ClassNotFoundException e) {}
				}
			}
		}
	}
	
    /**
     * Matches the fully qualified class name exactly and returns the first hit. A null PackageInfo
     * or activity list gives null.
     */
    public ActivityInfo getActivityInfo(PackageInfo info, String activityClassName) {
		if(info == null) return null;
		ActivityInfo activityInfo = null;
		ActivityInfo[] infoArray = info.activities;
		if(null != infoArray) {
			for(int i = 0;i < infoArray.length; i++) {
				if(infoArray[i].name.equals(activityClassName)) {
					activityInfo = infoArray[i];
					return activityInfo;
				}
			}
		}
		return activityInfo;
	}

	/**
	 * Calls getPackageInfoNoCheck on the given object by reflection, choosing arguments by the
	 * parameter count found. Only public methods are scanned, and with several overloads the last
	 * one seen decides. Any count other than 1 or 2, including no such method, returns null.
	 * Reflection errors are logged at level 2 and also give null.
	 */
	public static Object getHiddenPackageInfo(Context context,Object mPackageManager,ApplicationInfo applicationInfo) throws InvocationTargetException {
		try {
			int getPackageInfoNoCheckMethodParamters = 0;
			for (int i = 0, size = mPackageManager.getClass().getMethods().length; i < size;i++) {
				if ("getPackageInfoNoCheck".equals(mPackageManager.getClass().getMethods()[i].getName())) {
					getPackageInfoNoCheckMethodParamters = mPackageManager.getClass().getMethods()[i].getParameterTypes().length;
				}
			}
			if (getPackageInfoNoCheckMethodParamters == 2) {
				// getPackageInfoNoCheck(ApplicationInfo, CompatibilityInfo)
				context.getClass();
				// The two-argument form is given CompatibilityInfo's DEFAULT_COMPATIBILITY_INFO
				// constant.
				Class<?> CompatibilityInfoClass = Class.forName("android.content.res.CompatibilityInfo");
				
				Object compatInfo = ReflectUtil.getStaticField("android.content.res.CompatibilityInfo", "DEFAULT_COMPATIBILITY_INFO");
				Method mPackageInfo = ReflectUtil.findMethod(mPackageManager.getClass(), "getPackageInfoNoCheck", new Class[]{ApplicationInfo.class, CompatibilityInfoClass});
				if (null != mPackageInfo) {
					mPackageInfo.setAccessible(true);
					try {
						return mPackageInfo.invoke(mPackageManager, applicationInfo, compatInfo);
					} catch (IllegalArgumentException e) {
						 logger.log(2, e,
								 mPackageManager.getClass());						
						return null;
					} catch (IllegalAccessException e) {
						 logger.log(2, e,
								 mPackageManager.getClass());
						return null;
					} catch (InvocationTargetException e) {
						 logger.log(2, e,
								 mPackageManager.getClass());
						return null;
					}
				}else
					return null;
			} else if (getPackageInfoNoCheckMethodParamters == 1) {
				// getPackageInfoNoCheck(ApplicationInfo)
				Method mPackageInfo = ReflectUtil.findMethod(mPackageManager.getClass(),"getPackageInfoNoCheck",new Class[] { ApplicationInfo.class });
				if (null == mPackageInfo) {
					return null;
				}
				
				mPackageInfo.setAccessible(true);
				try {
					return mPackageInfo.invoke(mPackageManager, applicationInfo);
				} catch (IllegalArgumentException e) {
					 logger.log(2, e,
							 mPackageManager.getClass());
					return null;
				} catch (IllegalAccessException e) {
					 logger.log(2, e,
							 mPackageManager.getClass());
					return null;
				} catch (InvocationTargetException e) {
					 logger.log(2, e,
							 mPackageManager.getClass());
					return null;
				}
			}else
				return null;
		} catch (IllegalArgumentException e) {
			logger.log(2, e,
					mPackageManager.getClass());
			return null;

		} catch (ClassNotFoundException e) {
			logger.log(2, e,
					mPackageManager.getClass());
			return null;
		}
	}
	
}
