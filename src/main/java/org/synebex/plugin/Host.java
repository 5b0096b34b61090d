/*
 * Wraps a delegate Instrumentation so activities from plugin bundles run with the plugin's class
 * loader, resources and context. Most lifecycle calls first point the intent extras and saved
 * state at the activity's own class loader, then forward to the delegate or to super, and report
 * to the lifecycle manager. newActivity builds activities through the host class loader and swaps
 * a proxy launch activity for the real plugin class named in the intent action.
 * callActivityOnCreate injects a PluginContext, resources, theme, orientation and view factory
 * before onCreate runs, then re-installs this instance as the activity's instrumentation.
 * execStartActivity passes each launch to LoadedApkFactory and then reflectively to a plain
 * Instrumentation.
 */
package org.synebex.plugin;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityGroup;
import android.app.Application;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.os.IBinder;
import android.view.LayoutInflater;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;

@SuppressLint("NewApi")
public class Host extends Instrumentation {
	private static final String RELAUNCH_FLAG = "relaunch.category.";

	public static final String TAG = "cInstr";

	public static Logger logger = new Logger(TAG, 6, false);

	/**
	 * Maps bundle ids to bundles. Id 0 is the host bundle, and any non-zero id is treated as a
	 * plugin.
	 */
	protected Framework oscar = null;
	protected ActivityLifecycleManager alcmgr = null;

	protected Bundle Ibundle = null;

	protected BundleContext sbundle = null;

	/**
	 * Receives the forwarded lifecycle calls. It is replaced after onCreate when an activity's
	 * instrumentation field holds a foreign Instrumentation.
	 */
	protected Instrumentation instr = null;
	/**
	 * A plain Instrumentation, used only as the reflective target in execStartActivity.
	 */
	protected Instrumentation baseInstr = null;
	protected ClassLookup da = null;
	protected PluginRegistry ds = null;

	protected ActivityIntentHelper sa = null;

	protected LoadedApkFactory cintent = null;

	protected PackageLoader cpackage = null;

	/**
	 * Cleared by the first newActivity call, so the stack is pruned at most once.
	 */
	protected boolean isFirstActivity = true;
	protected boolean isrunok = false;


	@Override
	public void callApplicationOnCreate(Application app) {
		super.callApplicationOnCreate(app);
	}

	@Override
	public void callActivityOnDestroy(Activity activity) {
		// Setting the extras loader before delegating lets the delegate and the lifecycle manager
		// read plugin classes out of the intent.
		if (activity.getIntent() != null) {
			activity.getIntent().setExtrasClassLoader(
					activity.getClass().getClassLoader());
		}
		instr.callActivityOnDestroy(activity);
		alcmgr.onActivityDestroyed(activity);
	}

	@Override
	public void callActivityOnRestoreInstanceState(Activity activity,
			android.os.Bundle savedInstanceState) {
		// Saved state is unparcelled with the bundle's class loader, so it must be the activity's
		// loader before super restores views.
		if (savedInstanceState != null) {
			savedInstanceState
					.setClassLoader(activity.getClass().getClassLoader());
		}
		if (activity.getIntent() != null) {
			activity.getIntent().setExtrasClassLoader(
					activity.getClass().getClassLoader());
		}
		super.callActivityOnRestoreInstanceState(activity, savedInstanceState);
	}

	@Override
	public void callActivityOnPostCreate(Activity activity, android.os.Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			savedInstanceState
					.setClassLoader(activity.getClass().getClassLoader());
		}
		if (activity.getIntent() != null) {
			activity.getIntent().setExtrasClassLoader(
					activity.getClass().getClassLoader());
		}
		super.callActivityOnPostCreate(activity, savedInstanceState);
	}

	@Override
	public void callActivityOnNewIntent(Activity activity, Intent intent) {
		if (intent != null) {
			intent.setExtrasClassLoader(activity.getClass().getClassLoader());
		}
		if (activity.getIntent() != null) {
			activity.getIntent().setExtrasClassLoader(
					activity.getClass().getClassLoader());
		}
		super.callActivityOnNewIntent(activity, intent);
	}

	@Override
	public void callActivityOnPause(Activity activity) {
		if (activity.getIntent() != null) {
			activity.getIntent().setExtrasClassLoader(
					activity.getClass().getClassLoader());
		}
		instr.callActivityOnPause(activity);
		alcmgr.onActivityPaused(activity);
	}

	@Override
	public void callActivityOnUserLeaving(Activity activity) {
		if (activity.getIntent() != null) {
			activity.getIntent().setExtrasClassLoader(
					activity.getClass().getClassLoader());
		}
		super.callActivityOnUserLeaving(activity);
	}

	@Override
	public void callActivityOnResume(Activity activity) {
		if (activity.getIntent() != null) {
			activity.getIntent().setExtrasClassLoader(
					activity.getClass().getClassLoader());
		}
		instr.callActivityOnResume(activity);
		alcmgr.onActivityResumed(activity);
	}

	@Override
	public void callActivityOnSaveInstanceState(Activity activity,
			android.os.Bundle outState) {
		if (outState != null) {
			outState.setClassLoader(activity.getClass().getClassLoader());
		}
		if (activity.getIntent() != null) {
			activity.getIntent().setExtrasClassLoader(
					activity.getClass().getClassLoader());
		}
		instr.callActivityOnSaveInstanceState(activity, outState);
		alcmgr.onActivitySaveInstanceState(activity, outState);
	}

	/**
	 * Start and stop forward without touching class loaders.
	 */
	@Override
	public void callActivityOnStart(Activity activity) {
		instr.callActivityOnStart(activity);
		alcmgr.onActivityStarted(activity);
	}

	@Override
	public void callActivityOnRestart(Activity activity) {
		super.callActivityOnRestart(activity);
	}

	@Override
	public void callActivityOnStop(Activity activity) {
		instr.callActivityOnStop(activity);
		alcmgr.onActivityStopped(activity);
	}

	@Override
	public Application newApplication(ClassLoader cl, String className,
			Context context) throws InstantiationException,
			IllegalAccessException, ClassNotFoundException {
		Application app = null;
		// Only loaders that are neither BundleClassInfo nor BundleClassLoader reach the delegate;
		// for those two types the result stays null.
		if (cl instanceof BundleClassInfo) {
			BundleClassInfo rLoader = (BundleClassInfo) cl;
			BundleImpl plugBundle = (BundleImpl) oscar
					.getBundle(PluginBundle.parseLeadingLong(rLoader
							.getModule().getId()));
		} else if (cl instanceof BundleClassLoader) {
			BundleImpl plugBundle = (BundleImpl) oscar
					.getBundle(PluginBundle.parseLeadingLong(((BundleClassLoader) cl)
							.getClassInfo().getModule().getId()));

		} else {
			app = instr.newApplication(cl, className, context);
		}

		return app;
	}

	@Override
	public void callActivityOnCreate(Activity activity, android.os.Bundle savedInstanceState) {
		if (HostingConfig.getInstance().getMode() == HostingConfig.DEBUG_MODE) {
			System.out.println("start:"
					+ activity.getClass().getCanonicalName());
		}
		if (savedInstanceState != null) {
			savedInstanceState
					.setClassLoader(activity.getClass().getClassLoader());
		}
		if (activity.getIntent() != null) {
			activity.getIntent().setExtrasClassLoader(
					activity.getClass().getClassLoader());
		}
		// An ActivityGroup gets a PluginActivityManager in the field named by resource string 1,
		// so the activities it hosts go through the plugin machinery.
		if (ActivityGroup.class.isAssignableFrom(activity.getClass())) {

			PluginActivityManager groupmgr = new PluginActivityManager(
					(ActivityGroup) activity, true,
					cintent, instr, cpackage);

			ReflectUtil.setField(
					ActivityGroup.class.getName(),
					ResourceResolver.getInstance(null).getString(1),
					activity, groupmgr);

		}
		Context context = activity.getBaseContext();
		Object packageInfo = null;
		ClassLoader cl = activity.getClass().getClassLoader();
		BundleImpl plugBundle = null;
		// The leading number of the module id selects the bundle. The loaded APK is attached to
		// the base context only when hookPackages is on and the bundle has one.
		if (cl instanceof BundleClassInfo) {
			BundleClassInfo rLoader = (BundleClassInfo) cl;
			plugBundle = (BundleImpl) oscar
					.getBundle(PluginBundle.parseLeadingLong(rLoader
							.getModule().getId()));
			if (HostingConfig.getInstance().hookPackages) {
				if (plugBundle != null) {
					packageInfo = plugBundle.getPluginBundle().getLoadedApk();
					if (packageInfo != null) {
						cpackage.setupPackageInfo(packageInfo, plugBundle.getPluginBundle().getRawApplicationInfo(), plugBundle
								.getPluginBundle().getPath(), plugBundle.getPluginBundle().getResources(), cl);
						cpackage.attachPackageInfo(context, packageInfo);
					}
				} 
			}
		} else if (cl instanceof BundleClassLoader) {
			BundleClassInfo rLoader = ((BundleClassLoader) cl).getClassInfo();
			plugBundle = (BundleImpl) oscar
					.getBundle(PluginBundle.parseLeadingLong(rLoader
							.getModule().getId()));
			if (HostingConfig.getInstance().hookPackages) {
				if (plugBundle != null) {
					packageInfo = plugBundle.getPluginBundle().getLoadedApk();
					if (packageInfo != null) {
						cpackage.setupPackageInfo(packageInfo, plugBundle.getPluginBundle()
								.getRawApplicationInfo(), plugBundle.getPluginBundle().getPath(), plugBundle.getPluginBundle().getResources(),
								rLoader);
						cpackage.attachPackageInfo(context, packageInfo);
					}
				} 
			}
		} else {
			// An activity not loaded by a plugin loader belongs to the host bundle, id 0.
			plugBundle = (BundleImpl) oscar.getBundle(0);
		}
		if (plugBundle != null) {
			if (plugBundle.getBundleId() != 0) {
				activity.overridePendingTransition(
						android.R.anim.fade_in,
						android.R.anim.fade_out);
			}
		}
		Context pcontext = null;
		ResourceHookNames rhNames = new ResourceHookNames(this);
		RecreateChecker p = new RecreateChecker(this);
		if (p.check()) {
		}
		// For plugin bundles, the PluginContext wraps the bundle's resource hook. For the host, or
		// when no bundle is found, it wraps the activity's base context.
		if (plugBundle != null) {
			if (plugBundle.getBundleId() != 0) {
				pcontext = new PluginContext(oscar, ds, activity,
						(Context) plugBundle.getPluginBundle().getResourceHook());
			} else {
				pcontext = new PluginContext(oscar, ds, activity,
						context);
			}
		} else {
			pcontext = new PluginContext(oscar, ds, activity,
					context);
		}
		// The same PluginContext becomes the base in both the ContextWrapper and
		// ContextThemeWrapper fields, so either level sees plugin resources.
		ReflectUtil.setField(rhNames.contextWrapperName, ResourceResolver.getInstance(null).getString(2), activity, pcontext);
		ReflectUtil.setField(rhNames.contextThemeWrapperName, ResourceResolver.getInstance(null).getString(2), activity, pcontext);
		// The instrumentation field is set by its resource name, by the name found by type, and by
		// type, so this instance lands there whatever the field is called.
		ReflectUtil.setField(rhNames.activityName, ResourceResolver.getInstance(null).getString(5), activity, this);
		String fn = ReflectUtil.findFieldName(Activity.class, Instrumentation.class);
		if(fn!= null){
			ReflectUtil.setField(rhNames.activityName, fn,   activity, this);
		}
		ReflectUtil.setFieldOfType(Activity.class, activity, this, Instrumentation.class.getCanonicalName(), ResourceResolver.getInstance(null).getString(5));

		// Resources are replaced with the plugin context's, and the cached theme is cleared after
		// the change.
		ReflectUtil.setField(rhNames.contextThemeWrapperName, rhNames.resourcesFieldName, activity, pcontext.getResources());

		ReflectUtil.setField(rhNames.contextThemeWrapperName, rhNames.themeFieldName, activity,  null);
		// When an AppCompat base class is found, its resources field is nulled as well.
		Class theme_clz = rhNames.findAppCompatBase((Class)(activity.getClass()));
		if(theme_clz != null){
			ReflectUtil.setField(theme_clz, rhNames.resourcesFieldName, activity,  null);
		}
		ActivityInfo activityInfos = null;
		if (plugBundle != null) {
			if (plugBundle.getBundleId() != 0) {
				// The manifest entry is matched by the exact class name. A non-zero theme from it
				// overrides the default.
				activityInfos = getActivityInfo(plugBundle.getPluginBundle()
						.getPackageInfo(), activity.getClass().getName());
				if (activityInfos != null) {
					ReflectUtil.setField(Activity.class.getName(), "mActivityInfo", activity, activityInfos);
					if (activityInfos.getThemeResource() != 0) {
						activity.setTheme(activityInfos.getThemeResource());
					}
				}
			}
		}
		if (plugBundle != null) {
			if (plugBundle.getBundleId() != 0) {
				activityInfos = getActivityInfo(plugBundle.getPluginBundle()
						.getPackageInfo(), activity.getClass().getName());
				if (activityInfos != null) {
					// Only landscape and portrait are copied; any other orientation value is left
					// to the platform.
					if (activityInfos.screenOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
						activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
					} else if (activityInfos.screenOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
						activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					}
				}
			}
		}
		if (plugBundle != null && plugBundle.getBundleId() != 0) {
			/**
			 * we must set the factory for viewcreate
			 */
			CustomViewFactory fc = plugBundle.getPluginBundle().getCache();
			// One CustomViewFactory per plugin bundle is created lazily and kept in its cache.
			if (fc == null) {
				fc = new CustomViewFactory(plugBundle.getPluginBundle()
						.getResourceHook());
				plugBundle.getPluginBundle().setCache(fc);
			}
			fc.setFactory(activity);
			if (null == activity.getLayoutInflater().getFactory()) {
				try {
					activity.getLayoutInflater().setFactory(fc);
				} catch (Exception e) {
					logger.log(2, e, "");
				}
			} else {
				try {
					// LayoutInflater.setFactory throws once a factory is set, so mFactorySet is
					// reset to false first to allow the replacement.
					ReflectUtil.setField(LayoutInflater.class
							.getName(), "mFactorySet", activity
							.getLayoutInflater(), Boolean.valueOf(false));
					activity.getLayoutInflater().setFactory(fc);
				} catch (Exception e) {
					e.printStackTrace();
					logger.log(2, e, "");
				}
			}
		}
		ActivityTracker.track(activity);

		// the holder exposes the activity only while its onCreate runs
		MainLooperHook.getInstance().setActivity(activity);
		
		// The delegate runs onCreate only after all injection is complete, so the activity sees
		// plugin context and resources from its first line.
		instr.callActivityOnCreate(activity, savedInstanceState);
		
		MainLooperHook.getInstance().setActivity(null);
		alcmgr.onActivityCreated(activity, savedInstanceState);
		// Falls back to mInstrumentation when no field of type Instrumentation is found by lookup.
		String fn1 = ReflectUtil.findFieldName(Activity.class, Instrumentation.class);
        if(fn1 ==null){
        	fn1 = "mInstrumentation";
        }
        Object mInstrumentation = ReflectUtil.getField(Activity.class.getCanonicalName(), activity, fn1);
        // If onCreate left a different Instrumentation in the field (not a Host, and outside the
        // excluded package prefix), it becomes the delegate. The field is then pointed back at
        // this instance.
        if(!isAssignableFromMyInstrumentation(mInstrumentation.getClass())&&!mInstrumentation.getClass().getCanonicalName().startsWith("com.qihoo360")){
        	this.instr = (Instrumentation) mInstrumentation;
        }
		ReflectUtil.setFieldOfType(Activity.class, activity, this,
				Instrumentation.class.getCanonicalName(), fn1);
		// Queues a PostCreateHandler message on the activity's main looper, delivered after 100
		// ms.
		new PostCreateHandler(this,
				activity.getMainLooper(), activity).sendEmptyMessageDelayed(0,
				100);
	}

	/**
	 * Runs the stock onCreate path with none of the context, resource or factory injection.
	 */
	public void callActivityOnCreate1(Activity activity, android.os.Bundle savedInstanceState) {
		super.callActivityOnCreate(activity, savedInstanceState);
	}

	/**
	 * Linear search by exact class name. Returns null when the package info or its activity array
	 * is null, or when nothing matches.
	 */
	public ActivityInfo getActivityInfo(PackageInfo packageInfo,
			String activityName) {
		if (packageInfo == null) {
			return null;
		}
		ActivityInfo[] activities = packageInfo.activities;
		if (activities != null) {
			for (int i = 0; i < activities.length; i++) {
				if (activities[i].name.equals(activityName)) {
					return activities[i];
				}
			}
		}
		return null;
	}

	public void setSbundle(BundleContext sbundle) {
		this.sbundle = sbundle;
	}

	@Override
	public void onCreate(android.os.Bundle arguments) {
		super.onCreate(arguments);
	}

	public void setInstr(Instrumentation instr) {
		this.instr = instr;
	}

	public Host(Framework framework, BundleImpl hostBundle, BundleContext sbundle,
			ClassLookup hookHelper, PluginRegistry dataStore,
			ActivityLifecycleManager lifecycleManager,
			Instrumentation instr) {
		// A null delegate is replaced by a fresh Instrumentation, so lifecycle forwarding never
		// needs a null check.
		if (instr == null) {
			this.instr = new Instrumentation();
		} else {
			this.instr = instr;
		}
		cpackage = new PackageLoader();
		baseInstr = new Instrumentation();
		this.oscar = framework;

		// Bundle 0 must be a BundleImpl, because the helper built below casts it to reach its
		// plugin bundle.
		this.Ibundle = framework.getBundle(0);

		this.sbundle = sbundle;

		this.da = hookHelper;

		this.ds = dataStore;
		this.alcmgr = lifecycleManager;

		sa = new ActivityIntentHelper(this.oscar,
				((BundleImpl) this.Ibundle).getPluginBundle());

		cintent = LoadedApkFactory.getInstance(this.oscar,
				this.da, this.ds, this.sa,
				this.alcmgr);

	}

	@Override
	public Activity newActivity(ClassLoader cl, String className, Intent intent)
			throws IllegalAccessException, ClassNotFoundException,
			InstantiationException {
		Activity app = null;
		if (isFirstActivity) {
			// On the first activity, any class other than the launch activity causes the lifecycle
			// manager to prune its stack.
			if (!className.equals(oscar.getLaunchActivity().getName())) {
				alcmgr.pruneStack();
			}
			isFirstActivity = false;
		}
		// Instantiation failures are only logged; app stays null and the fallback at the end
		// retries.
		try {
			app = instr.newActivity(oscar.getHostClassLoader(), className,
					intent);
		} catch (InstantiationException e) {
			logger.log(2, e, "");
		} catch (IllegalAccessException e) {
			logger.log(2, e, "");
		} catch (ClassNotFoundException e) {
			logger.log(2, e, "");
		}
		// handle activity which use proxy broadcast and proxy activity
		String action = intent.getAction();
		String orignBundleId = null;
		String orignCls = null;
		// The action encodes the target: "7_RECEIVER_AND_ACTIVITY_p.Main" gives bundle 7, class
		// p.Main and a null action, while a third part becomes the restored action.
		if (action != null && action.contains("_RECEIVER_AND_ACTIVITY_")) {
			String[] temp = action.split("_RECEIVER_AND_ACTIVITY_");
			orignBundleId = temp[0];
			orignCls = temp[1];
			if(temp.length>2){
				intent.setAction(temp[2]);
			}else{
				intent.setAction(null);
			}
		}
		// The swap happens only when the host launch activity was created for a proxy intent. An
		// unknown bundle id leaves the launch activity in place.
		if (app != null
				&& app.getClass().getName()
						.equals(oscar.getLaunchActivity().getName())
				&& (orignBundleId != null && orignCls != null)) {
			try {
				BundleImpl bundle = (BundleImpl) oscar
						.getBundle(Long.parseLong(orignBundleId));
				// A bundle uninstalled since the intent was made leaves the proxy activity.
				if (bundle != null) {
					className = orignCls;
					app = instr.newActivity(bundle
							.getPluginBundle().getCurrentModule().getClassLoader(), className, intent);
				}
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		if (app != null) {
			// extras are read with the class loader of the created activity
			final Class activityClass = app.getClass();
			final ClassLoader loader = activityClass.getClassLoader();
			// Extras are read with the loader of the created activity.
			intent.setExtrasClassLoader(loader);
			if (Activity.class.isAssignableFrom(activityClass)) {
					if (loader instanceof BundleClassInfo) {
						LogUtil
								.trace(getClass(), "loadClassFinish:"
												+ activityClass.getName() + ":"
												+ "ModuleClassLoader");
						BundleClassInfo rLoader = (BundleClassInfo) loader;
						BundleImpl plugBundle = (BundleImpl) oscar
								.getBundle(PluginBundle
										.parseLeadingLong(rLoader
												.getModule().getId()));
						// A plugin bundle that is not ACTIVE is started before its activity runs;
						// failures to start are ignored.
						if (plugBundle != null
								&& plugBundle.getState() != Bundle.ACTIVE) {
							try {
								plugBundle.start();
							} catch (Exception e) {
							}
						}
					} else if (loader instanceof BundleClassLoader) {
						LogUtil.trace(getClass(),
								"loadClassFinish:" + activityClass.getName()
										+ ":" + "MyPluginClassLoader");
						BundleImpl bundle = (BundleImpl) oscar
								.getBundle(PluginBundle
										.parseLeadingLong(((BundleClassLoader) loader)
										.getClassInfo().getModule().getId()));
						if (bundle != null
								&& bundle.getState() != Bundle.ACTIVE) {
							try {
								bundle.start();
							} catch (Exception e) {
							}
						}
					} 
				}
			return app;
		} else {
			// Retries with the host class loader. Any exception from this second attempt
			// propagates to the caller.
			return instr.newActivity(
					oscar.getHostClassLoader(), className, intent);
		}
	}

	public ActivityResult execStartActivity(Context who, IBinder contextThread,
			IBinder token, Activity target, Intent intent, int requestCode) {
		// Each launch goes to LoadedApkFactory first, then to the platform method named by
		// resource string 8 on the plain Instrumentation.
		cintent.startActivity(who, intent, instr, cpackage, requestCode);
		
		Method ex = ReflectUtil.findMethod(
				this.baseInstr,
				ResourceResolver.getInstance(null).getString(8),
				Context.class, IBinder.class, IBinder.class, Activity.class,
				Intent.class, int.class);

		Instrumentation.ActivityResult iActivityResult = null;
		
		// When that method is missing or the reflective call fails, the result is null and the
		// failure is only logged.
		if (ex != null) {

			ex.setAccessible(true);
			try {
				iActivityResult = (ActivityResult) ex
						.invoke(
								this.baseInstr, who,
								contextThread, token, target, intent,
								requestCode);
			} catch (IllegalArgumentException e) {
				logger.log(2, e, this.baseInstr.getClass());
			} catch (IllegalAccessException e) {
				logger.log(2, e, this.baseInstr.getClass());
			} catch (InvocationTargetException e) {
				logger.log(2, e, this.baseInstr.getClass());
			}

		}

		return iActivityResult;

	}

	public ActivityResult execStartActivity(Context who, IBinder contextThread,
			IBinder token, Activity target, Intent intent, int requestCode,
			android.os.Bundle options) {

		// Same path as the overload above, with the options bundle added to the lookup signature
		// and the call.
		cintent.startActivity(who, intent, instr, cpackage, requestCode);
		Method ex = ReflectUtil.findMethod(
				this.baseInstr,
				ResourceResolver.getInstance(null).getString(8),
				Context.class, IBinder.class, IBinder.class, Activity.class,
				Intent.class, int.class,  android.os.Bundle.class);

		Instrumentation.ActivityResult iActivityResult = null;

		if (ex != null) {

			ex.setAccessible(true);
			try {
				iActivityResult = (ActivityResult) ex
						.invoke(
								this.baseInstr, who,
								contextThread, token, target, intent,
								requestCode, options);
			} catch (IllegalArgumentException e) {
				logger.log(2, e, this.baseInstr.getClass());
			} catch (IllegalAccessException e) {
				logger.log(2, e, this.baseInstr.getClass());
			} catch (InvocationTargetException e) {
				logger.log(2, e, this.baseInstr.getClass());
			}

		}

		return iActivityResult;
	}
	/**
	 * Returns true for Host and any subclass of it.
	 */
	public static boolean isAssignableFromMyInstrumentation(Class c){
		return Host.class.isAssignableFrom(c);
	}
}
