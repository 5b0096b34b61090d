/*
 * Holds the runtime state of one plugin on top of a BundleArchive, reading most data from the
 * archive's latest revision (revision count minus one) and turning read failures into null or a
 * default value. It lazily builds, through reflection, a LoadedApk-style object and a context
 * object for the plugin, then creates the plugin's Application with them; getApplication needs
 * getAppContext, which needs getLoadedApk and getResources. It also tracks the module list,
 * listeners, service entries, a view cache and weakly held activities. State changes clear the
 * cache or finish activities, and unregistering the last activity can stop the bundle. reset drops
 * the lazily built objects so the next accessors rebuild them.
 */
package org.synebex.plugin;

import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.IBinder;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.security.cert.X509Certificate;

import org.zenlavia.Bundle.bundlerpc.RPCProcessorItem;
import org.zenlavia.Bundle.dispatch.ProcessorItem;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.BundleException;
import org.osgi.framework.ServiceReference;

public class PluginBundle {
	public static Logger logger = new Logger("bInfo", 6, false);

	
	private BundleArchive archive = null;
	/**
	 * Grown one element at a time by addModule; the last entry is the current module, so
	 * getCurrentModule needs at least one entry.
	 */
	private BundleModule[] modules = null;

	private int state = 0;
	private BundleActivator activator = null;

	private BundleContext bundleContext = null;
	protected ResourceHook resourceHook = null;
	protected Application application = null;
	private boolean removalPending = false;
	private List listeners = null;
	private Map serviceMap = null;
	private CustomViewFactory cache = null;
	
	
	
	private PackageLoader packageLoader = null;
	/**
	 * Built on first use by getLoadedApk and cleared by reset.
	 */
	private Object loadedApk = null;
	
	protected Framework oscar = null;
	
	
	/* ****************************
	 * ContextImpl 相关
	 */
	private Instrumentation instr = null;
	private Object appContext = null;
	/**
	 * The constructor replaces this with the canonical name of the host's actual context
	 * implementation class, so the reflective lookups below target that class.
	 */
	private String contextClassName = "android.app.ContextImpl";

	
	/**
	 *  attach 到这个插件的 activity 列表
	 */
	private Map<String, WeakReference<Activity>> activityMap = null;
	

	protected PluginBundle(Framework oscar, BundleArchive archive, BundleModule module) 
			throws Exception
	{
		this.archive = archive;
		
		modules = (module == null) 
				? new BundleModule[0] 
				: new BundleModule[] { module };
		
		this.oscar = oscar;

		// The in-memory state starts as INSTALLED regardless of the persistent state stored in the
		// archive.
		state = Bundle.INSTALLED;
		removalPending = false;

		activator = null;
		bundleContext = null;
		listeners = new ArrayList();
		serviceMap = new HashMap();

		instr = new Instrumentation();
		packageLoader = new PackageLoader();
		
		activityMap = new HashMap<String, WeakReference<Activity>>();

		contextClassName = oscar.getContextImpl().getClass().getCanonicalName();
	}
	
	/**
	 * The archive is reset first; the lazily built objects are then nulled so getResourceHook,
	 * getLoadedApk, getAppContext and getApplication rebuild them on their next call.
	 */
	public void reset() {
		archive.reset();
		
		/* 删除之后，里面的成员都已经无效，通通清空 */
		resourceHook = null;
		loadedApk = null;
		cache = null;
		application = null;
		appContext = null;
	}
	
	public Object getAppContext() {
		if (appContext == null) {
			// Two strategies are tried: a static createAppContext(activityThread, loadedApk), then
			// createSystemContext followed by init. A null result is not cached, so a later call
			// tries again.
			Object baseContext = oscar.getActivityThread();
			Object loadedApkObj = this.getLoadedApk();
			
			Class contextClass = null;
			try {
				contextClass = Class.forName(contextClassName);
			} catch (ClassNotFoundException e) {
				logger.log(2, e, baseContext.getClass());
			}
			  
			// The parameter types are taken from the runtime classes of the two objects, so the
			// lookup matches a method declared with exactly those classes.
			Class[] argTypes = new Class[] { baseContext.getClass(), 
						loadedApkObj.getClass() };
			Method method = ReflectUtil.findMethod(contextClass, "createAppContext", argTypes);
			if (null != method) {
				method.setAccessible(true);
				try {
					// A null receiver is passed because the method is invoked as a static method.
					appContext = method.invoke(null, baseContext, loadedApkObj);
				} catch (IllegalArgumentException e) {
					logger.log(2, e, contextClass);
				} catch (IllegalAccessException e) {
					logger.log(2, e, contextClass);
				} catch (InvocationTargetException e) {
					logger.log(2, e, contextClass);
				}
			}
			
			if (appContext == null) {
				Object[] param = new Object[] { baseContext };
				// Fallback: a system context is created and then initialised with the plugin's
				// LoadedApk, a null IBinder and the activity thread; if init reports failure, the
				// context is discarded.
				appContext = ReflectUtil.invokeStatic(contextClassName, 
						 "createSystemContext", new Class[] { baseContext.getClass() }, param);
					
				Class[] cs = new Class[] { loadedApkObj.getClass(), IBinder.class, baseContext.getClass() };
				if (appContext != null
					&& !ReflectUtil.invoke(contextClassName, "init", appContext, cs, 
							new Object[] { loadedApkObj, null, baseContext }))
				{
					appContext = null;
				}
			}
			
			if (appContext == null)
				Log.e("ContextImpl", "error no ContextImpl");
			else {	
				// The base package name is set to the host's package, while the package info and
				// resources fields are set to the plugin's LoadedApk and resources, so the context
				// resolves resources from the plugin.
				ReflectUtil.setField(appContext, "mBasePackageName", oscar.getHostContext().getPackageName());
				ReflectUtil.setField(contextClassName, "mPackageInfo", appContext, loadedApkObj);
				ReflectUtil.setField(contextClassName, "mResources", appContext, this.getResources());
				
				// The theme field is cleared so that no theme object that was set earlier stays on
				// the context.
				ReflectUtil.setField(contextClassName, "mTheme", appContext, null);
				
				// The context's PackageManager is hooked with the host package name and this
				// bundle.
				PackageManagerHook pmhook = new PackageManagerHook(oscar, oscar.getHostContext().getPackageName(), this);
				
				pmhook.hookPackageManager(((Context) appContext).getPackageManager());
					
				
			}
		}
		return appContext;
	}
	
	public BundleArchive getArchive() {
		return archive;
	}

	public BundleModule[] getModules() {
		return modules;
	}
	
	public boolean containsModule(BundleModule module) {
        for (int i = 0; i < modules.length; i++) {
            // Compares by identity, not equals.
            if (modules[i] == module) {
                return true;
            }
        }
        return false;
    }
	
	public BundleModule getCurrentModule() {
		return modules[modules.length - 1];
	}
	
	public void addModule(BundleModule module) {
		// Grows the array by copying it into a new array one element longer, so the added module
		// becomes the current one.
		BundleModule[] bs = new BundleModule[modules.length + 1];
		System.arraycopy(modules, 0, bs, 0, modules.length);
		bs[modules.length] = module;
		modules = bs;
	}
	
	public long getBundleId() {
		return archive.getId();
	}

	public String getLocation() {
		try {
			return archive.getLocation();
		} catch (Exception ex) {
			Framework.logError("Unable to read location.", ex);
			return null;
		}
	}
	
	public X509Certificate getCertigicate() throws Exception {
		return archive.getCertificate(archive.getRevisionCount() - 1);
	}
	
	/**
	 * Returns defaultLevel instead of throwing when the archive cannot be read.
	 */
	public int getStartLevelOrDefault(int defaultLevel) {
		try {
			return archive.getStartLevel();
		} catch (Exception ex) {
			Framework.logError("Unable to read start level.", ex);
			return defaultLevel;
		}
	}
	
	public Resources getResources() {
		try {
			return archive.getResources(archive.getRevisionCount() - 1);
		} catch (Exception ex) {
			Framework.logError("Unable to read Resources", ex);
			return null;
		}
	}
	
	public String getName() {
		try {
			return getArchive().getName(archive.getRevisionCount() - 1);
		} catch (Exception ex) {
			Framework.logError("Unable to read getName", ex);
			return null;
		}
	}
	
	public String getSymbolicName() {
		try {
			return getArchive().getSymbolicName(archive.getRevisionCount() - 1);
		} catch (Exception ex) {
			Framework.logError("Unable to read SymbolicName", ex);
			return null;
		}
	}
	
	public PackageInfo getPackageInfo() {
		try {
			return archive.getPackageInfo(archive.getRevisionCount() - 1);
		} catch (Exception ex) {
			Framework.logError("Unable to read PackageInfo", ex);
			return null;
		}
	}
	
	public ApplicationInfo getApplicationInfoWrapper() {
		try {
			// A new wrapper is created on each call, and its packageName is overwritten with the
			// host's package name; getRawApplicationInfo returns the archive's value unchanged.
			BundleAppInfo ai = new BundleAppInfo(this, archive.getApplicationInfo(archive.getRevisionCount() - 1));
			ai.packageName = oscar.getHostContext().getPackageName();
			
			return ai;
		} catch (Exception ex) {
			Framework.logError("Unable to read ApplicationInfo", ex);
			return null;
		}
	}
	
	public ApplicationInfo getRawApplicationInfo() {
		try {
			return archive.getApplicationInfo(archive.getRevisionCount() - 1);
		} catch (Exception ex) {
			Framework.logError("Unable to read ApplicationInfo", ex);
			return null;
		}
	}
	
	public Application getApplication() {
		if (application == null) {
			// The manifest's class name is used unless it is null or equal to
			// android.app.Application; for example, a className of com.example.MyApp is
			// instantiated in place of the default.
			String appClass = "android.app.Application";
			
			if (this.getApplicationInfoWrapper().className != null
					&& !this.getApplicationInfoWrapper().className.equals(Application.class.getCanonicalName())) {
				appClass = this.getApplicationInfoWrapper().className;
			}
			
			try {
				// Loaded through the current module's class loader; getAppContext, and through it
				// getLoadedApk, is built here if not already present.
				Application app = this.instr.newApplication(this.getCurrentModule().getClassLoader(), appClass,
						(Context) this.getAppContext());
				if (app != null) {
					// The application is attached to the LoadedApk and cached before onCreate
					// runs, so an exception thrown by onCreate is printed but the instance is
					// still returned.
					packageLoader.attachApplication(this.getLoadedApk(), app);
					application = app;

					// When the host's Resources class has this exact canonical name, the resource
					// hook is disabled during onCreate and enabled again afterwards.
					if (oscar.getHostContext().getResources().getClass().getCanonicalName()
							.equals("android.content.res.MiuiResources")) {
						this.getResourceHook().setEnabled(false);
					}

					try {
						this.instr.callApplicationOnCreate(app);
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					if (oscar.getHostContext().getResources().getClass().getCanonicalName()
							.equals("android.content.res.MiuiResources")) {
						this.getResourceHook().setEnabled(true);
					}
				}
				
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}
		return application;
	}
	
	public Bitmap getBundle_icon() {
		try {
			return archive.getIcon(archive.getRevisionCount() - 1);
		} catch (Exception ex) {
			Framework.logError("Unable to read bundle icon.", ex);
			return null;
		}
	}
	
	public void setStartLevel(int level) {
		try {
			archive.setStartLevel(level);
		} catch (Exception ex) {
			Framework.logError("Error writing to bundle archive.", ex);
		}
	}
	
	public Map getHeaders() {
		try {
			// Unlike most readers here, a failure returns null without logging, so callers must
			// handle a null map.
			return archive.getAttributes(archive.getRevisionCount() - 1);
		} 
		catch (Exception ex) {
			return null;
		}
	}
	
	public BundleInfo getBundleStatus() {
		try {
			return archive.getBundleInfo(archive.getRevisionCount() - 1);
		} 
		catch (Exception ex) {
			return null;
		}
	}
	
	public List<ProcessorItem> getProcessors() throws Exception {
		try {
			// Although the method declares Exception, any failure is caught and null is returned.
			return archive.getProcessors(archive.getRevisionCount() - 1);
		} 
		catch (Exception ex) {
			return null;
		}
	}
	
	public List<RPCProcessorItem> getRpcProcessors() throws Exception {
		try {
			return archive.getRpcProcessors(archive.getRevisionCount() - 1);
		} 
		catch (Exception ex) {
			return null;
		}
	}
	
	public int getState() {
		return state;
	}

	public void setState(int state) {
		// The new state is stored first, then side effects follow: STOPPING clears and drops the
		// view cache and finishes every activity still alive; UNINSTALLED only clears and drops
		// the cache; STARTING empties the activity map; any other state has no side effect.
		this.state = state;
		
		if (this.state == Bundle.STOPPING) {
			CustomViewFactory cache = this.getCache();
			if (cache != null)
				cache.clear();
			this.setCache(null);
		
			/* 关闭所有仍存活的 activity */
			for (Map.Entry<String, WeakReference<Activity>> e : activityMap.entrySet()) {
				// The weak reference may already be cleared, in which case the activity is
				// skipped.
				Activity activity = e.getValue().get();
				if (activity != null)
					activity.finish();
			}
		}
		else
		if (this.state == Bundle.UNINSTALLED) {
			CustomViewFactory cache = this.getCache();
			if (cache != null)
				cache.clear();
			this.setCache(null);
		}
		else
		if (this.state == Bundle.STARTING) {
			// Entries left from an earlier run are discarded here, because STOPPING finishes the
			// activities but does not remove them from the map.
			activityMap.clear();
		}
	}

	public int getPersistentState() {
		try {
			return archive.getPersistentState();
		} catch (Exception ex) {
			Framework.logError("Error reading bundle archive.", ex);
			// Returns 2 when the archive cannot be read.
			return 2;
		}
	}
	
	public void markInstalled() {
		try {
			// Writes only the archive's persistent state; the in-memory state returned by getState
			// is not changed.
			archive.setPersistentState(Bundle.INSTALLED);
		} catch (Exception ex) {
			Framework.logError("Error writing to bundle archive.", ex);
		}
	}
	
	public void markActive() {
		try {
			archive.setPersistentState(Bundle.ACTIVE);
		} catch (Exception ex) {
			Framework.logError("Error writing to bundle archive.", ex);
		}
	}
	
	public void markUninstalled() {
		try {
			archive.setPersistentState(Bundle.UNINSTALLED);
		} catch (Exception ex) {
			Framework.logError("Error writing to bundle archive.", ex);
		}
	}

	public ResourceHook getResourceHook() {
		// Created on first use and recreated after reset.
		if (resourceHook == null)
			resourceHook = new ResourceHook(this.oscar, this.oscar.getHostContext(), this);
		return resourceHook;
	}
	
	public BundleContext getBundleContext() {
		return bundleContext;
	}

	public void setBundleContext(BundleContext bundleContext) {
		this.bundleContext = bundleContext;
	}
	
	public Object getLoadedApk() {
		if (loadedApk != null) {
			return loadedApk;
		}

		// A copy of the raw info is used so the archive's own ApplicationInfo is not modified.
		ApplicationInfo applicationInfo = getRawApplicationInfo();
		
		logger.log(2, "getLoadedApk", this.getApplicationInfoWrapper().packageName);
		
		ApplicationInfo appInfo = new ApplicationInfo(applicationInfo);
		// The LoadedApk is created from the copy while it still has the plugin's package name;
		// only afterwards is the name replaced with the host's.
		loadedApk = createLoadedApk(oscar.getHostContext(), appInfo);
		appInfo.packageName = oscar.getHostContext().getPackageName();

		// Package name, code and resource directories and resources are then forced onto the
		// object: for example, the package becomes the host's while both directories point at the
		// plugin's publicSourceDir.
		ReflectUtil.setField(loadedApk, "mPackageName", appInfo.packageName);
		ReflectUtil.setField(loadedApk, "mAppDir", this.getApplicationInfoWrapper().publicSourceDir);
		ReflectUtil.setField(loadedApk, "mResDir", this.getApplicationInfoWrapper().publicSourceDir);
		ReflectUtil.setField(loadedApk, "mResources", getResources());

		// The parent of the current module's class loader is passed, not the module loader itself.
		packageLoader.initLoadedApk(loadedApk, appInfo, getResources(), this.getCurrentModule().getClassLoader().getParent());

		return loadedApk;
	}
	
	public Object createLoadedApk(Context basCon, ApplicationInfo appInfo) {
		logger.log(2, "getNewLoadedApk", "");
		
		try {
			// Returns null when the factory throws InvocationTargetException; other exceptions
			// propagate.
			return LoadedApkFactory.getHiddenPackageInfo(basCon, oscar.getActivityThread(), appInfo);
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		
		return null;
	}
	
	public BundleActivator getActivator() {
		return activator;
	}

	public String getPath() {
		try {
			return archive.getPath();
		} catch (Exception ex) {
			return null;
		}
	}
	
	public void setActivator(BundleActivator activator) {
		this.activator = activator;
	}

	public boolean isRemovalPending() {
		return removalPending;
	}

	public void markRemovalPending() {
		removalPending = true;
	}

	public int getListenerCount() {
		return listeners.size();
	}

	public ListenerWrapper getListener(int i) {
		try {
			// An out-of-range index returns null instead of throwing.
			return (ListenerWrapper) listeners.get(i);
		} catch (IndexOutOfBoundsException ex) {
			return null;
		}
	}

	public void addListener(ListenerWrapper listener) {
		listeners.add(listener);
	}
	
	public void removeListener(ListenerWrapper listener) {
		listeners.remove(listener);
	}
	
	public Iterator getServiceReferences() {
		// Iterates over the map's live key set, so the iterator reflects changes made through
		// putServiceEntry and removeServiceEntry.
		return serviceMap.keySet().iterator();
	}
	
	public ServiceEntry getServiceEntry(ServiceReference ref) {
		return (ServiceEntry) serviceMap.get(ref);
	}

	public void putServiceEntry(ServiceReference ref, ServiceEntry entry) {
		serviceMap.put(ref, entry);
	}

	public void removeServiceEntry(ServiceReference ref) {
		serviceMap.remove(ref);
	}

	public void setCache(CustomViewFactory c)
	{
		cache = c;
	}
	
	public CustomViewFactory getCache()
	{
		return cache;
	}
	
	/**
	 * 有 activity attach 上来，注册一下
	 */
	public void registerActivity(Activity activity) {
		// Keyed by activity.toString(); if the key is already present, the existing weak reference
		// is kept.
		if (!activityMap.containsKey(activity.toString())) {
			activityMap.put(activity.toString(), new WeakReference<Activity>(activity));
		}
	}

	/**
	 * activity 销毁时，反注册
	 * 
	 * 如果一个插件用户的 Activity 全部 finish 了，插件直接 Shutdown
	 */
	public void unregisterActivity(Activity activity) {	
		activityMap.remove(activity.toString());
		// Shutdown is skipped when Config.getMode() returns 9, or when the Runing-Background
		// header is exactly "true".
		if (activityMap.isEmpty())
		{
			int mode = Config.getMode();
			if (mode == 9) {
				return;
			}
			
			Map headers = getHeaders();
			Object object = headers == null ? null : headers.get("Runing-Background");
			if (object != null && ((String) object).equals("true"))
				return;
			
			// The bundle is looked up by id and stopped through the framework; a BundleException
			// is only printed.
			Bundle bundle = oscar.getBundle(getBundleId());
			
			if (bundle != null)
			{	
				try {
					oscar.stopBundle((BundleImpl) bundle);
				} catch (BundleException e) {
					e.printStackTrace();
				}	
			}
		}
	}
	
	/**
	 * 取字符串中第一个 '.' 之前的部分解析为 long，解析失败返回 -1
	 */
  public static long parseLeadingLong(String str) {
    long res;
    try {
      // For example, "12.5" parses as 12, "42" as 42, and "abc", "" or ".5" give -1; a null str
      // throws NullPointerException because only NumberFormatException is caught.
      int dotP = str.indexOf('.');
      if (dotP >= 0) {
        str = str.substring(0, dotP);
      }
      res = Long.parseLong(str);
    } catch (NumberFormatException e) {
      res = -1;
    }
    return res;
  }

}
