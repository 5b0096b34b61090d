package org.synebex.plugin;

import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Dictionary;
import java.util.EventListener;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.jar.JarFile;

import org.bramevo.BroadCastHandler.AbBroadcastReceiver;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleEvent;
import org.osgi.framework.BundleException;
import org.osgi.framework.FrameworkEvent;
import org.osgi.framework.ServiceEvent;
import org.osgi.framework.ServiceListener;
import org.osgi.framework.ServiceReference;
import org.osgi.framework.ServiceRegistration;
import org.osgi.framework.StartCallback;
import org.osgi.framework.SynchronousBundleListener;
import org.osgi.framework.Version;
import org.zenlavia.Bundle.installCallback;
import org.zenlavia.app.AsyncCallBack;
import org.zenlavia.app.FrameworkInstance;
import org.zenlavia.app.PropertyInstance;

/**
 * The plug-in framework: the system bundle (0) standing for the host app, the installed plug-ins
 * (kept in a BundleStore under the app's files directory), the service registry and the bundle,
 * service and framework events. create() starts the system services, the plug-ins that were
 * active, and the host's auto-install and auto-start lists.
 */
public class Framework
{
	public static final String TAG = "Framework";

	/** At most this many plug-ins in one app (install result 8). */
	static final int MAX_BUNDLES = 20;

	ListenerInvoker bundleEventInvoker = null;
	ListenerInvoker serviceEventInvoker = null;
	ListenerInvoker frameworkEventInvoker = null;
	final ListenerDispatcher listenerDispatcher = new ListenerDispatcher();
	final Object lock = new Object();
	final BundleStartStopAction privilegedStartAction = new BundleStartStopAction(this);

	private final ListenerInvoker syncBundleInvoker = new BundleListenerInvoker(this);
	private final ListenerInvoker syncServiceInvoker = new ServiceListenerInvoker(this);

	private final List service;
	private final Context hostContext;
	private final PropertyInstance config;
	private DisplayMetrics metrics;
	private final AsyncCallBack asyncCallBack;
	private final Properties properties = new Properties();
	private final Handler mainHandler;

	private final Map<Long, BundleImpl> bundles = new TreeMap<Long, BundleImpl>();
	private final List<ServiceRegistrationImpl> services = new ArrayList<ServiceRegistrationImpl>();
	private final Map<Long, List<BroadcastReceiver>> receivers = new HashMap<Long, List<BroadcastReceiver>>();
	private long nextServiceId = 1;
	private long nextBundleId = 1;
	private BundleStore store = null;
	private BundleImpl systemBundle = null;
	private final List<BundleActivator> systemActivators = new ArrayList<BundleActivator>();
	/** Consulted by the host's class loader before it loads a class. */
	final ResolverChain resolverChain = new ResolverChain();
	ClassLookupActivator classLookup = null;
	private FrameworkServiceImpl frameworkService = null;
	private Host hookInstrumentation = null;
	private WeakReference<Activity> hostActivity = null;
	private static final String ACTIVITY_THREAD = "android.app.ActivityThread";
	private PluginActivator pluginActivator = null;
	private int status = Bundle.INSTALLED;
	private boolean initialized = false;

	public Framework(List service, Context context, PropertyInstance property, DisplayMetrics displayMetrics)
	{
		this(service, context, property, displayMetrics, null);
	}

	public Framework(List service, Context context, PropertyInstance property, DisplayMetrics displayMetrics,
			AsyncCallBack acb)
	{
		this.service = service;
		this.hostContext = context;
		this.config = (property != null) ? property : new DefaultProperties();
		this.metrics = displayMetrics;
		this.asyncCallBack = acb;
		this.mainHandler = new Handler(Looper.getMainLooper());
		FrameworkHolder.oscar = this;
	}

	/** The host's start-up lists when it gives none: nothing to install or start. */
	static class DefaultProperties implements PropertyInstance
	{
		@Override
		public String[] AutoInstall()
		{
			return null;
		}

		@Override
		public String[] AutoStart()
		{
			return null;
		}
	}

	/**
	 * Starts the framework: the system bundle and its services, the stored plug-ins, and the
	 * host's auto-install and auto-start lists. Returns the running framework.
	 */
	public FrameworkInstance create() throws Exception
	{
		status = Bundle.STARTING;
		store = new FileBundleStore(new File(hostContext.getFilesDir(), "bundles"));
		store.open(this);

		PluginBundle systemInfo = new PluginBundle(this, new SystemBundleArchive(this), null);
		systemBundle = new BundleImpl(this, systemInfo);
		systemInfo.setState(Bundle.STARTING);
		systemInfo.setBundleContext(new BundleContextImpl(this, systemBundle));
		synchronized (bundles)
		{
			bundles.put(Long.valueOf(0), systemBundle);
		}

		frameworkService = new FrameworkServiceImpl(this);
		pluginActivator = new PluginActivator(this);
		classLookup = new ClassLookupActivator(this);
		ActivityLifecycleManager lifecycleManager = new ActivityLifecycleManager(this);
		systemActivators.add(pluginActivator);
		systemActivators.add(classLookup);
		PluginRegistryImpl pluginRegistry = new PluginRegistryImpl(this);
		systemActivators.add(pluginRegistry);
		systemActivators.add(new ConfigServiceActivator(this));
		systemActivators.add(new BundleLookupActivator(this));
		systemActivators.add(frameworkService);
		systemActivators.add(LoggerHub.getInstance());
		systemActivators.add(new ContextServiceActivator(this));
		systemActivators.add(new PluginNameActivator(this));
		systemActivators.add(new PackageAdminActivator(this));
		systemActivators.add(lifecycleManager);
		systemActivators.add(new ActivityTrackerActivator(this, resolverChain, classLookup, lifecycleManager));
		systemActivators.add(new ActivityTracker(this));
		systemActivators.add(new StartDialogActivator());
		systemActivators.add(new ServiceManager(this, pluginRegistry));
		systemActivators.add(new ProviderProxy(this));
		ClassHookRegistry classHooks = new ClassHookRegistry();
		resolverChain.addResolver(classHooks);
		systemActivators.add(classHooks);
		systemActivators.add(new ThemeManager(this));
		systemActivators.add(new ThemeAuthActivator(this));
		systemActivators.add(new ApplicationHookActivator(this));
		systemActivators.add(new PluginRpcService(this));
		systemActivators.add(new DispatchHost(this));
		systemActivators.add(new PluginAuthActivator(this));
		MainLooperHook.getInstance().hookMainLooper(hostContext);
		systemActivators.add(MainLooperHook.getInstance().getHookThread());
		new WebViewHook().install();
		installHook(pluginRegistry, lifecycleManager);
		trackHostActivities();
		for (BundleActivator activator : systemActivators)
		{
			try
			{
				activator.start(systemInfo.getBundleContext());
			}
			catch (Exception e)
			{
				logError("Unable to start " + activator.getClass().getName(), e);
			}
		}

		loadStoredBundles();
		systemInfo.setState(Bundle.ACTIVE);
		status = Bundle.ACTIVE;
		initialized = true;
		startStoredBundles();
		pluginActivator.startAutoBundles();

		fireFrameworkEvent(FrameworkEvent.STARTED, systemBundle, null);
		if (asyncCallBack != null)
			new AsyncCallbackHandler(this, Looper.getMainLooper(), asyncCallBack).sendEmptyMessage(0);
		return frameworkService;
	}

	/**
	 * Puts the hook in place of the ActivityThread's Instrumentation, through which the platform
	 * creates and drives activities; the hook hands on to the Instrumentation it replaces.
	 */
	private void installHook(PluginRegistryImpl pluginRegistry, ActivityLifecycleManager lifecycleManager)
	{
		Object activityThread = getActivityThread();
		Instrumentation original = (Instrumentation) ReflectUtil.getField(ACTIVITY_THREAD, activityThread,
				"mInstrumentation");
		if (original instanceof Host)
			original = ((Host) original).instr;
		hookInstrumentation = new InstrumentationApi17(this, systemBundle,
				systemBundle.getPluginBundle().getBundleContext(), classLookup, pluginRegistry, lifecycleManager,
				original);
		// The hook takes over the state the platform gave the original (its thread, contexts,
		// component), so the platform's own calls on it work as before.
		for (java.lang.reflect.Field f : Instrumentation.class.getDeclaredFields())
		{
			if (!java.lang.reflect.Modifier.isStatic(f.getModifiers()))
				ReflectUtil.setField(Instrumentation.class, f.getName(), hookInstrumentation,
						ReflectUtil.getField(Instrumentation.class.getName(), original, f.getName()));
		}
		ReflectUtil.setField(ACTIVITY_THREAD, "mInstrumentation", activityThread, hookInstrumentation);
	}

	/** Keeps the host's most recently created activity of its own, for plug-in themes. */
	private void trackHostActivities()
	{
		((Application) hostContext).registerActivityLifecycleCallbacks(new HostActivityRecorder(this));
	}

	void setHostActivity(Activity activity)
	{
		hostActivity = new WeakReference<Activity>(activity);
	}

	/** Each stored plug-in comes back with its archive, as installed. */
	private void loadStoredBundles() throws Exception
	{
		BundleArchive[] archives = store.getArchives();
		for (BundleArchive archive : archives)
		{
			try
			{
				if (archive.getPersistentState() == Bundle.UNINSTALLED)
				{
					store.deleteArchive(archive);
					continue;
				}
				BundleImpl bundle = new BundleImpl(this, buildPluginInfo(this, archive));
				synchronized (bundles)
				{
					bundles.put(Long.valueOf(archive.getId()), bundle);
				}
				nextBundleId = Math.max(nextBundleId, archive.getId() + 1);
				fireBundleEvent(BundleEvent.INSTALLED, bundle);
				registerReceivers(bundle);
			}
			catch (Exception e)
			{
				logError("Unable to reload bundle " + archive.getId(), e);
			}
		}
	}

	/** The plug-ins that were active when the framework last ran start again, lowest level first. */
	private void startStoredBundles()
	{
		List<BundleImpl> active = new ArrayList<BundleImpl>();
		for (Bundle b : getBundles())
		{
			BundleImpl bundle = (BundleImpl) b;
			if (bundle != systemBundle && bundle.getPluginBundle().getPersistentState() == Bundle.ACTIVE)
				active.add(bundle);
		}
		Collections.sort(active, new StartLevelAscendingComparator(this));
		for (BundleImpl bundle : active)
		{
			try
			{
				startBundle(bundle, null);
			}
			catch (BundleException e)
			{
				logError("Unable to restart " + bundle, e);
			}
		}
	}

	/**
	 * Stops the plug-ins, highest start level first, then the system services, and gives the
	 * ActivityThread its own Instrumentation back.
	 */
	public void shutdown()
	{
		if (status != Bundle.ACTIVE)
			return;
		status = Bundle.STOPPING;
		systemBundle.getPluginBundle().setState(Bundle.STOPPING);
		List<BundleImpl> plugins = new ArrayList<BundleImpl>();
		for (Bundle b : getBundles())
		{
			if (b != systemBundle)
				plugins.add((BundleImpl) b);
		}
		Collections.sort(plugins, new StartLevelDescendingComparator(this));
		for (BundleImpl bundle : plugins)
		{
			if (bundle.getState() == Bundle.ACTIVE)
			{
				try
				{
					stopBundle(bundle, false);
				}
				catch (BundleException e)
				{
					logError("Unable to stop " + bundle, e);
				}
			}
		}
		for (int i = systemActivators.size() - 1; i >= 0; i--)
		{
			try
			{
				systemActivators.get(i).stop(systemBundle.getPluginBundle().getBundleContext());
			}
			catch (Exception e)
			{
				logError("Unable to stop " + systemActivators.get(i).getClass().getName(), e);
			}
		}
		systemActivators.clear();
		for (Bundle b : getBundles())
			unregisterReceivers(b.getBundleId());
		Object activityThread = getActivityThread();
		if (ReflectUtil.getField(ACTIVITY_THREAD, activityThread, "mInstrumentation") == hookInstrumentation)
			ReflectUtil.setField(ACTIVITY_THREAD, "mInstrumentation", activityThread, hookInstrumentation.instr);
		systemBundle.getPluginBundle().setState(Bundle.RESOLVED);
		status = Bundle.RESOLVED;
		initialized = false;
	}

	public int getFrameworkStatus()
	{
		return status;
	}

	public boolean isInitialized()
	{
		return initialized;
	}

	/** What an asynchronous start hands to its AsyncCallBack: the running framework. */
	public Object getResult()
	{
		return frameworkService;
	}

	public void setMetrics(DisplayMetrics metrics)
	{
		this.metrics = metrics;
	}

	public DisplayMetrics getMetrics()
	{
		return metrics;
	}

	public PropertyInstance getConfig()
	{
		return config;
	}

	public Properties getProperties()
	{
		return properties;
	}

	public int getInitialBundleStartLevel()
	{
		return 1;
	}

	/* ------------------------------------------------------------------ host facts */

	public Context getHostContext()
	{
		return hostContext;
	}

	/** The ContextImpl under the host's context wrappers. */
	public Object getContextImpl()
	{
		Context c = hostContext;
		while (c instanceof ContextWrapper && ((ContextWrapper) c).getBaseContext() != null)
			c = ((ContextWrapper) c).getBaseContext();
		return c;
	}

	public Object getActivityThread()
	{
		return ReflectUtil.invokeStatic(ACTIVITY_THREAD, "currentActivityThread", new Class[0], new Object[0]);
	}

	public ApplicationInfo getApplicationInfo()
	{
		return hostContext.getApplicationInfo();
	}

	public ClassLoader getHostClassLoader()
	{
		return hostContext.getClassLoader();
	}

	public String getHostPackage()
	{
		return hostContext.getPackageName();
	}

	public Host getHookInstrumentation()
	{
		return hookInstrumentation;
	}

	/** The host's most recently created activity of its own, or null. */
	public Activity getHostActivity()
	{
		return hostActivity == null ? null : hostActivity.get();
	}

	/** The host activity a plug-in's launcher shortcut opens. */
	public String getShortcutClassName()
	{
		return ShortcutActivity.class.getName();
	}

	public FrameworkInstance getSystemRegistry()
	{
		return frameworkService;
	}

	/** The host activity that plug-in activities are started through. */
	public Class getLaunchActivity()
	{
		return LaunchActivity.class;
	}

	/* ------------------------------------------------------------------ bundles */

	public Bundle getBundle(long id)
	{
		synchronized (bundles)
		{
			return bundles.get(Long.valueOf(id));
		}
	}

	public Bundle[] getBundles()
	{
		synchronized (bundles)
		{
			Bundle[] all = bundles.values().toArray(new Bundle[0]);
			Arrays.sort(all, new BundleIdComparator(this));
			return all;
		}
	}

	/** The installed plug-in with this symbolic name, or null. */
	public BundleImpl findBundle(String symbolicName)
	{
		for (Bundle b : getBundles())
		{
			if (b != systemBundle && symbolicName.equals(b.getSymbolicName()))
				return (BundleImpl) b;
		}
		return null;
	}

	/**
	 * Compares a new version with an installed one: 0 equal, 1 the new one is newer, 2 it is
	 * older, -1 either is not a version.
	 */
	public int compareVersions(String newVersion, String oldVersion)
	{
		try
		{
			int c = Version.parseVersion(newVersion).compareTo(Version.parseVersion(oldVersion));
			return c == 0 ? 0 : (c > 0 ? 1 : 2);
		}
		catch (RuntimeException e)
		{
			return -1;
		}
	}

	public static PluginBundle buildPluginInfo(Framework framework, BundleArchive archive) throws Exception
	{
		BundleModule module = new BundleModule(framework, archive,
				archive.getId() + "." + (archive.getRevisionCount() - 1));
		return new PluginBundle(framework, archive, module);
	}

	public BundleImpl installBundle(String location, installCallback callback, boolean checkMainSig,
			boolean checkBundleSig) throws Exception
	{
		return install(location, callback);
	}

	public BundleImpl installApk(String location, installCallback callback, boolean checkMainSig,
			boolean checkBundleSig) throws Exception
	{
		return install(location, callback);
	}

	/** The Bundle-SymbolicName of a plug-in file, or for a plain APK its package name. */
	private String readSymbolicName(String path) throws Exception
	{
		JarFile jar = new JarFile(path);
		try
		{
			String name = (String) ManifestReader.readManifest(jar).get("Bundle-SymbolicName");
			if (name != null)
				return name;
		}
		finally
		{
			jar.close();
		}
		BundleInfo info = new BundleInfo();
		ManifestParser.parse(hostContext, path, info);
		return info.getPackageName();
	}

	/**
	 * Installs the plug-in file, or updates the installed plug-in of the same symbolic name. The
	 * callback gets 7 for a new plug-in, 5 for an update, 8 when the app already has
	 * MAX_BUNDLES plug-ins.
	 */
	private BundleImpl install(String location, installCallback callback) throws Exception
	{
		String path = location.startsWith("file:") ? location.substring(5) : location;
		String symbolicName = readSymbolicName(path);
		BundleImpl bundle = (symbolicName == null) ? null : findBundle(symbolicName);
		int code;
		if (bundle != null)
		{
			boolean wasActive = bundle.getState() == Bundle.ACTIVE;
			if (wasActive)
				stopBundle(bundle, false);
			InputStream in = new FileInputStream(path);
			try
			{
				store.updateArchive(bundle.getPluginBundle().getArchive(), in);
			}
			finally
			{
				in.close();
			}
			PluginBundle old = bundle.getPluginBundle();
			old.reset();
			bundle.setPluginBundle(buildPluginInfo(this, old.getArchive()));
			fireBundleEvent(BundleEvent.UPDATED, bundle);
			registerReceivers(bundle);
			if (wasActive)
				startBundle(bundle, null);
			code = 5;
		}
		else
		{
			if (getBundles().length - 1 >= MAX_BUNDLES)
			{
				postInstallResult(callback, 8, null);
				return null;
			}
			long id;
			synchronized (bundles)
			{
				id = nextBundleId++;
			}
			BundleArchive archive;
			InputStream in = new FileInputStream(path);
			try
			{
				archive = store.createArchive(id, location, in);
			}
			finally
			{
				in.close();
			}
			bundle = new BundleImpl(this, buildPluginInfo(this, archive));
			bundle.getPluginBundle().markInstalled();
			synchronized (bundles)
			{
				bundles.put(Long.valueOf(id), bundle);
			}
			fireBundleEvent(BundleEvent.INSTALLED, bundle);
			registerReceivers(bundle);
			code = 7;
		}
		postInstallResult(callback, code, bundle);
		return bundle;
	}

	/**
	 * Each receiver the plug-in's manifest declares with a filter listens for it in the host,
	 * through an AbBroadcastReceiver that starts the plug-in and hands the broadcast on.
	 */
	private void registerReceivers(BundleImpl bundle)
	{
		unregisterReceivers(bundle.getBundleId());
		BundleInfo info = bundle.getPluginBundle().getBundleStatus();
		if (info == null)
			return;
		List<BroadcastReceiver> registered = new ArrayList<BroadcastReceiver>();
		for (ResolveInfo ri : info.getReceiverInfos())
		{
			if (ri.filter == null)
				continue;
			BroadcastReceiver r = new AbBroadcastReceiver(this, bundle.getBundleId(), ri);
			if (Build.VERSION.SDK_INT >= 33)
				hostContext.registerReceiver(r, ri.filter, Context.RECEIVER_EXPORTED);
			else
				hostContext.registerReceiver(r, ri.filter);
			registered.add(r);
		}
		synchronized (receivers)
		{
			receivers.put(Long.valueOf(bundle.getBundleId()), registered);
		}
	}

	private void unregisterReceivers(long bundleId)
	{
		List<BroadcastReceiver> registered;
		synchronized (receivers)
		{
			registered = receivers.remove(Long.valueOf(bundleId));
		}
		if (registered != null)
		{
			for (BroadcastReceiver r : registered)
				hostContext.unregisterReceiver(r);
		}
	}

	private void postInstallResult(installCallback callback, int code, Bundle bundle)
	{
		if (callback != null)
			mainHandler.post(new InstallCallbackRunnable(this, callback, code, bundle));
	}

	/** Takes the plug-in out: stops it, fires UNINSTALLED and deletes its files. */
	public void uninstall(BundleImpl bundle) throws Exception
	{
		if (bundle.getState() == Bundle.ACTIVE)
			stopBundle(bundle, false);
		bundle.getPluginBundle().markUninstalled();
		bundle.getPluginBundle().setState(Bundle.UNINSTALLED);
		synchronized (bundles)
		{
			bundles.remove(Long.valueOf(bundle.getBundleId()));
		}
		fireBundleEvent(BundleEvent.UNINSTALLED, bundle);
		unregisterReceivers(bundle.getBundleId());
		store.deleteArchive(bundle.getPluginBundle().getArchive());
	}

	/** Lets go of the plug-in's current module and data before it is built again. */
	public void release(BundleImpl bundle)
	{
		bundle.getPluginBundle().reset();
		bundle.getPluginBundle().setState(Bundle.INSTALLED);
	}

	public void startBundle(BundleImpl bundle) throws BundleException
	{
		startBundle(bundle, null);
	}

	/**
	 * Starts the plug-in: its activator runs on the main thread, then the callback (when one is
	 * given) is told the outcome there; an activator that cannot be loaded leaves the bundle
	 * RESOLVED and the callback is told of the failure.
	 */
	public void startBundle(BundleImpl bundle, StartCallback callback) throws BundleException
	{
		PluginBundle info = bundle.getPluginBundle();
		if (callback != null && (info.getState() == Bundle.ACTIVE || info.getState() == Bundle.STARTING))
		{
			// The callback hears on the main thread that the bundle is active; a start under way
			// is asked again once it has run, so the callback hears its outcome.
			mainHandler.post(new Runnable()
			{
				public void run()
				{
					if (info.getState() == Bundle.ACTIVE)
						callback.onSuccess(bundle);
					else
						bundle.start(callback);
				}
			});
			return;
		}
		if (bundle == systemBundle || info.getState() == Bundle.ACTIVE || info.getState() == Bundle.STARTING)
			return;
		if (info.getState() == Bundle.UNINSTALLED)
			throw new BundleException("Cannot start an uninstalled bundle.");
		info.setState(Bundle.STARTING);
		info.markActive();
		fireBundleEvent(BundleEvent.STARTING, bundle);
		BundleStarter starter = new BundleStarter(this, info, bundle, mainHandler, callback);
		try
		{
			if (info.getActivator() == null)
				info.setActivator(info.getArchive().loadActivator(info.getCurrentModule().getClassLoader()));
		}
		catch (Throwable e)
		{
			info.setState(Bundle.RESOLVED);
			info.markInstalled();
			mainHandler.post(new FailureNotifyRunnable(starter, e));
			return;
		}
		starter.start();
	}

	/** Starts the plug-in on the calling thread. */
	public void startBundleInternal(BundleImpl bundle) throws Exception
	{
		PluginBundle info = bundle.getPluginBundle();
		if (info.getState() == Bundle.ACTIVE)
			return;
		info.setState(Bundle.STARTING);
		info.markActive();
		fireBundleEvent(BundleEvent.STARTING, bundle);
		if (info.getBundleContext() == null)
			info.setBundleContext(new BundleContextImpl(this, bundle));
		if (info.getActivator() == null)
			info.setActivator(info.getArchive().loadActivator(info.getCurrentModule().getClassLoader()));
		if (info.getActivator() != null)
			info.getActivator().start(info.getBundleContext());
		info.setState(Bundle.ACTIVE);
		updateBundleState(this, BundleEvent.STARTED, bundle);
	}

	public void stopBundle(BundleImpl bundle) throws BundleException
	{
		stopBundle(bundle, true);
	}

	/**
	 * Stops the plug-in's activator and takes away its services and listeners; persistently
	 * marks it stopped unless the framework itself is shutting down.
	 */
	private void stopBundle(BundleImpl bundle, boolean persistent) throws BundleException
	{
		PluginBundle info = bundle.getPluginBundle();
		if (info.getState() != Bundle.ACTIVE)
			return;
		info.setState(Bundle.STOPPING);
		fireBundleEvent(BundleEvent.STOPPING, bundle);
		Throwable failure = null;
		try
		{
			if (info.getActivator() != null)
				info.getActivator().stop(info.getBundleContext());
		}
		catch (Throwable t)
		{
			failure = t;
		}
		removeBundleServices(bundle);
		cleanupBundle(bundle);
		unregisterBundle(bundle);
		if (persistent)
			info.markInstalled();
		info.setState(Bundle.RESOLVED);
		fireBundleEvent(BundleEvent.STOPPED, bundle);
		if (failure != null)
			throw new BundleException("The activator of " + bundle + " failed to stop.", failure);
	}

	/** Takes away the listeners the bundle registered. */
	public void unregisterBundle(BundleImpl bundle)
	{
		PluginBundle info = bundle.getPluginBundle();
		while (info.getListenerCount() > 0)
		{
			ListenerWrapper w = info.getListener(0);
			info.removeListener(w);
			listenerDispatcher.removeListener(w);
		}
	}

	/** Unregisters the services the bundle registered. */
	public void removeBundleServices(BundleImpl bundle)
	{
		for (ServiceRegistrationImpl record : serviceSnapshot())
		{
			if (record.getBundle() == bundle)
				record.unregister();
		}
	}

	/** Lets go of the services the bundle uses, its activator and its context. */
	public void cleanupBundle(BundleImpl bundle)
	{
		PluginBundle info = bundle.getPluginBundle();
		List<ServiceReference> used = new ArrayList<ServiceReference>();
		for (java.util.Iterator i = info.getServiceReferences(); i.hasNext();)
			used.add((ServiceReference) i.next());
		for (ServiceReference ref : used)
			info.removeServiceEntry(ref);
		info.setActivator(null);
		info.setBundleContext(null);
	}

	public CustomViewFactory createBundleCache(PluginBundle info)
	{
		return new CustomViewFactory(info.getResourceHook());
	}

	/* ------------------------------------------------------------------ services */

	ServiceRegistration registerService(BundleImpl bundle, String className, Object service, Dictionary props)
	{
		if (className == null || service == null)
			throw new IllegalArgumentException("A service needs a class name and an object.");
		ServiceRegistrationImpl record;
		synchronized (services)
		{
			record = new ServiceRegistrationImpl(this, bundle, className, service, nextServiceId++, props);
			services.add(record);
		}
		fireServiceEvent(ServiceEvent.REGISTERED, record);
		return record;
	}

	void unregisterService(ServiceRegistrationImpl record)
	{
		fireServiceEvent(ServiceEvent.UNREGISTERING, record);
		synchronized (services)
		{
			services.remove(record);
		}
		for (Bundle b : getBundles())
			((BundleImpl) b).getPluginBundle().removeServiceEntry(record);
	}

	private List<ServiceRegistrationImpl> serviceSnapshot()
	{
		synchronized (services)
		{
			return new ArrayList<ServiceRegistrationImpl>(services);
		}
	}

	/** The first service registered under the class name, or null. */
	ServiceReference getServiceReference(String className)
	{
		for (ServiceRegistrationImpl record : serviceSnapshot())
		{
			if (record.getClassName().equals(className))
				return record;
		}
		return null;
	}

	/** The service object; the using bundle's count of it goes up by one. */
	Object getService(BundleImpl bundle, ServiceReference ref)
	{
		ServiceRegistrationImpl record = (ServiceRegistrationImpl) ref;
		if (record == null || !record.isRegistered())
			return null;
		PluginBundle info = bundle.getPluginBundle();
		synchronized (info)
		{
			ServiceEntry entry = info.getServiceEntry(ref);
			if (entry == null)
			{
				entry = new ServiceEntry();
				entry.service = record.getServiceObject();
				info.putServiceEntry(ref, entry);
			}
			entry.refCount++;
			return entry.service;
		}
	}

	/** The using bundle's count of the service goes down by one; false if it was not using it. */
	boolean ungetService(BundleImpl bundle, ServiceReference ref)
	{
		PluginBundle info = bundle.getPluginBundle();
		synchronized (info)
		{
			ServiceEntry entry = info.getServiceEntry(ref);
			if (entry == null)
				return false;
			if (--entry.refCount <= 0)
				info.removeServiceEntry(ref);
			return true;
		}
	}

	/* ------------------------------------------------------------------ events */

	void addListener(BundleImpl bundle, ListenerWrapper wrapper)
	{
		bundle.getPluginBundle().addListener(wrapper);
		listenerDispatcher.addListener(wrapper);
	}

	void removeListener(BundleImpl bundle, Class type, EventListener listener)
	{
		ListenerWrapper w = listenerDispatcher.removeListener(type, listener);
		if (w != null)
			bundle.getPluginBundle().removeListener(w);
	}

	/**
	 * Synchronous bundle listeners get the event now, on this thread; the others get it on the
	 * main thread.
	 */
	void fireBundleEvent(int type, Bundle bundle)
	{
		listenerDispatcher.dispatch(syncBundleInvoker, SynchronousBundleListener.class,
				new BundleEvent(type, bundle));
		mainHandler.post(new BundleEventRunnable(this, type, bundle));
	}

	/** Service listeners get the event now, on this thread. */
	void fireServiceEvent(int type, ServiceReference ref)
	{
		listenerDispatcher.dispatch(syncServiceInvoker, ServiceListener.class, new ServiceEvent(type, ref));
	}

	/** Framework listeners get the event on the main thread. */
	void fireFrameworkEvent(int type, Bundle bundle, Throwable throwable)
	{
		mainHandler.post(new FrameworkEventRunnable(this, type, bundle, throwable));
	}

	public static void updateBundleState(Framework framework, int type, BundleImpl bundle)
	{
		framework.fireBundleEvent(type, bundle);
	}

	public static void reportBundleError(Framework framework, int type, BundleImpl bundle, Throwable t)
	{
		framework.fireFrameworkEvent(type, bundle, t);
	}

	public static void logError(String message, Throwable t)
	{
		Log.e(TAG, message, t);
	}
}
