package org.synebex.plugin;

import android.app.Activity;
import android.content.res.Configuration;

import java.util.ArrayList;
import java.util.List;

import org.zenlavia.Bundle.Activity.BundleActivityLifecycleCallbacks;
import org.zenlavia.Bundle.Activity.RegActivityLifecycleCallbacks;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.BundleException;
import org.osgi.framework.ServiceRegistration;

/**
 * Tracks plugin activities whose state was saved, persists that stack across process restarts, and
 * fans lifecycle events out to callbacks that bundles register through the service.
 */
public class ActivityLifecycleManager implements BundleActivityLifecycleCallbacks,
		BundleActivator {
	public static Logger logger = new Logger("ActivityLifecycle", 6);
	Framework oscar = null;// OSGi框架
	private PreferenceStore cache = null;// 配置的持久化类
	private ServiceRegistration registration = null;// 服务注册类
	private RegActivityLifecycleCallbacks lifecycleCallbacks = null;// 服务类
	private String savedStateKey = "acache_SaveInstanceState";// 持久化索引
	private String pidKey = "acache_perpid";// 记录PIDKEY
	private ActivityStack activityStack = null;// 栈
	private int pid = -1;// 当前进程ID
	private int previousPid = -1;// 上个进程ID

	/**
	 * Reads the PID stored by the previous run before overwriting it, so records from that run can
	 * still be recognised by pruneStack.
	 */
	public ActivityLifecycleManager(Framework oscar) {
		this.oscar = oscar;
		this.cache = PreferenceStore.get(oscar.getHostContext());
		pid = android.os.Process.myPid();
		try {
			String saved_pid = cache.getAsString(pidKey);// 拿上一次记录的PID
			// A saved PID that fails to parse is caught below, reset to -1, and then overwritten
			// with the current PID anyway.
			if (saved_pid != null && saved_pid != "") {
				previousPid = Integer.parseInt(saved_pid);
			}
		} catch (Exception e) {
			logger.log(3, e, "");
			cache.put(pidKey, "" + -1);
		}
		cache.put(pidKey, "" + pid);// 从新SAVE新的PID
		try {
			// A stored value of the wrong type throws ClassCastException here; the catch clears
			// the entry and a fresh empty stack is used.
			Object stacks = cache.getAsObject(savedStateKey);// 读取活动栈
			if (stacks != null) {
				activityStack = (ActivityStack) stacks;
			}
		} catch (Exception e) {
			logger.log(3, e, "");
			cache.put(savedStateKey, "");
		}
		if (activityStack == null) {
			activityStack = new ActivityStack();
		}
	}

	@Override
	public void start(BundleContext context) throws Exception {
		// The registrar is what bundles look up to add or remove their lifecycle callbacks.
		lifecycleCallbacks = new CallbackRegistrar(this);// 注册到服务类上面
		this.registration = context.registerService(
				RegActivityLifecycleCallbacks.class.getName(),
				lifecycleCallbacks, null);
		// Drops callbacks owned by a bundle when it is stopped, updated or uninstalled.
		context.addBundleListener(new BundleEntryCleaner(this));// 更新entry
	}

	@Override
	public void stop(BundleContext context) throws Exception {
		registration.unregister();
	}

	/**
	 * Takes the most recently saved record off the stack and resolves its class; returns null when
	 * the stack is empty or the class cannot be loaded. The removal is not persisted here.
	 */
	public Class popLastActivityClass() {
		if (activityStack.getRecords().size() > 0) {

			ActivityRecord rec = (ActivityRecord) activityStack.getRecords().get(
					activityStack.getRecords().size() - 1);
			activityStack.getRecords().remove(rec);
			return this.loadActivityClass(rec);
		}
		return null;
	}

	/**
	 * Keeps only records made by this process or the one just before it, e.g. pid 200 and
	 * previousPid 150 keep both, while a record from pid 90 is dropped. Iterates backwards so
	 * removals do not shift unvisited indexes.
	 */
	public void pruneStack() {
		for (int i = activityStack.getRecords().size() - 1; i >= 0; i--) {
			ActivityRecord rec = (ActivityRecord) activityStack.getRecords().get(i);
			if (rec.getPid() != pid && rec.getPid() != previousPid) {
				activityStack.getRecords().remove(rec);
			}
		}
		this.persistStack();
	}

	/**
	 * Matches by toString, not identity, searching newest first, so the freshly built record
	 * passed in finds the stored one.
	 */
	private ActivityRecord findRecord(ActivityRecord ar) {
		for (int i = 0; i < activityStack.getRecords().size(); i++) {
			ActivityRecord rec = (ActivityRecord) activityStack.getRecords().get(
					activityStack.getRecords().size() - 1 - i);
			if (rec.toString().equals(ar.toString())) {
				return rec;
			}
		}
		return null;
	}

	private void removeDestroyedRecords() {
		for (int i = activityStack.getRecords().size() - 1; i >= 0; i--) {
			ActivityRecord rec = (ActivityRecord) activityStack.getRecords().get(i);
			if (rec.isDestroyed()) {
				activityStack.getRecords().remove(rec);
			}
		}
	}

	/**
	 * Removes only the newest matching record, then persists.
	 */
	private void removeRecord(ActivityRecord ar) {
		for (int i = 0; i < activityStack.getRecords().size(); i++) {
			ActivityRecord rec = (ActivityRecord) activityStack.getRecords().get(
					activityStack.getRecords().size() - 1 - i);
			if (rec.toString().equals(ar.toString())) {
				activityStack.getRecords().remove(rec);
				this.persistStack();
				return;
			}
		}
	}

	private void addRecord(ActivityRecord ar) {
		activityStack.getRecords().add(ar);
		this.persistStack();
	}

	public void onStateSaved() {
	}

	private void persistStack() {
		cache.putObject(savedStateKey, activityStack);
	}

	/**
	 * Starts the owning bundle if it is not ACTIVE so its class loader can serve the class; start
	 * and lookup failures are only printed and yield null.
	 */
	public Class loadActivityClass(ActivityRecord rec) {
		Class clazz = null;
		BundleImpl b = oscar.findBundle(rec
				.getSymbolicName());
		if (b != null) {
			if (b.getState() != Bundle.ACTIVE) {
				try {
					b.start();
				} catch (BundleException e) {
					e.printStackTrace();
				}
			}
			try {
				clazz = b.getPluginBundle().getCurrentModule().getClassLoader()
						.loadClass(rec.getClassName());
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}
		return clazz;
	}

	ArrayList<CallbackEntry> callbackEntries = new ArrayList<CallbackEntry>();

	/**
	 * Returns a copy so callers can remove entries without iterating the live list.
	 */
	final List<CallbackEntry> findEntriesByBundle(long bundleId) {
		List<CallbackEntry> entries = new ArrayList<CallbackEntry>();
		synchronized (callbackEntries) {
			for (int i = 0; i < callbackEntries.size(); i++) {
				CallbackEntry entry = callbackEntries.get(i);
				if (entry.bundleId == bundleId) {
					entries.add(entry);
				}
			}
		}
		return entries;
	}

	CallbackEntry findEntry(BundleActivityLifecycleCallbacks callbacks) {
		synchronized (callbackEntries) {
			for (int i = 0; i < callbackEntries.size(); i++) {
				CallbackEntry ce = callbackEntries.get(i);
				if (ce.callbacks.equals(callbacks)) {
					return ce;
				}
			}
		}
		return null;
	}

	/**
	 * Copies under the lock so callbacks run without holding it and may register or unregister
	 * meanwhile; null means no entries.
	 */
	private Object[] snapshotEntries() {
		Object[] listeners = null;
		synchronized (callbackEntries) {
			if (callbackEntries.size() > 0) {
				listeners = callbackEntries.toArray();
			}
		}
		return listeners;
	}

	@Override
	public void onActivityStarting(Bundle b, String name) {
		Object[] listeners = snapshotEntries();
		if (listeners != null) {
			for (int i = 0; i < listeners.length; i++) {
				try {
					CallbackEntry entry = (CallbackEntry) listeners[i];
					// Failures in one callback are swallowed so the rest still receive the event.
					// The other events do not do this, so one throwing callback stops delivery for
					// them.
					entry.callbacks.onActivityStarting(b, name);
				} catch (Throwable t) {
				}
			}
		}
	}

	@Override
	public void onActivityCreated(Activity activity,
			android.os.Bundle savedInstanceState) {
		// Records flagged in onActivityDestroyed are only purged here, when the next activity is
		// created.
		removeDestroyedRecords();
		// 插件化处理
		ClassLoader cl = activity.getClass().getClassLoader();
		if (cl instanceof BundleClassLoader) {
			BundleClassInfo bci = ((BundleClassLoader) cl).getClassInfo();
			BundleImpl b = (BundleImpl) oscar.getBundle(PluginBundle.parseLeadingLong(bci.getModule().getId()));
			if (b != null) {
				b.registerActivity(activity);
			}
		}
		Object[] listeners = snapshotEntries();
		if (listeners != null) {
			for (int i = 0; i < listeners.length; i++) {
				CallbackEntry entry = (CallbackEntry) listeners[i];
				entry.callbacks.onActivityCreated(activity, savedInstanceState);
			}
		}
	}

	@Override
	public void onActivityStarted(Activity activity) {
		Object[] listeners = snapshotEntries();
		if (listeners != null) {
			for (int i = 0; i < listeners.length; i++) {
				CallbackEntry entry = (CallbackEntry) listeners[i];
				entry.callbacks.onActivityStarted(activity);
			}
		}
	}

	@Override
	public void onActivityResumed(Activity activity) {
		ClassLoader cl = activity.getClass().getClassLoader();
		if (cl instanceof BundleClassLoader) {
			BundleClassInfo bci = ((BundleClassLoader) cl).getClassInfo();
			BundleImpl b = (BundleImpl) oscar.getBundle(PluginBundle
					.parseLeadingLong(bci.getModule().getId()));
			if (b != null) {
				ActivityRecord ar = new ActivityRecord(pid, b.getSymbolicName(), activity);
				// A resumed activity no longer needs its saved-state record.
				this.removeRecord(ar);
			}
		}
		Object[] listeners = snapshotEntries();
		if (listeners != null) {
			for (int i = 0; i < listeners.length; i++) {
				CallbackEntry entry = (CallbackEntry) listeners[i];
				entry.callbacks.onActivityResumed(activity);
			}
		}
	}

	@Override
	public void onActivityPaused(Activity activity) {
		Object[] listeners = snapshotEntries();
		if (listeners != null) {
			for (int i = 0; i < listeners.length; i++) {
				CallbackEntry entry = (CallbackEntry) listeners[i];
				entry.callbacks.onActivityPaused(activity);
			}
		}
	}

	@Override
	public void onActivityStopped(Activity activity) {
		Object[] listeners = snapshotEntries();
		if (listeners != null) {
			for (int i = 0; i < listeners.length; i++) {
				CallbackEntry entry = (CallbackEntry) listeners[i];
				entry.callbacks.onActivityStopped(activity);
			}
		}
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity,
			android.os.Bundle outState) {
		try {
			// 横竖屏切换
			if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

			} else if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {

			}
		} catch (Exception e) {

		}
		// Only activities loaded by a bundle class loader are recorded, with the current PID and
		// the bundle's symbolic name.
		ClassLoader cl = activity.getClass().getClassLoader();
		if (cl instanceof BundleClassLoader) {
			BundleClassInfo bci = ((BundleClassLoader) cl).getClassInfo();
			BundleImpl b = (BundleImpl) oscar.getBundle(PluginBundle.parseLeadingLong(bci.getModule().getId()));
			if (b != null) {

				ActivityRecord ar = new ActivityRecord(pid, b.getSymbolicName(), activity);
				this.addRecord(ar);
			}
		}
		this.onStateSaved();
		Object[] listeners = snapshotEntries();
		if (listeners != null) {
			for (int i = 0; i < listeners.length; i++) {
				CallbackEntry entry = (CallbackEntry) listeners[i];
				entry.callbacks.onActivitySaveInstanceState(activity, outState);
			}
		}
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
		ClassLoader cl = activity.getClass().getClassLoader();
		if (cl instanceof BundleClassLoader) {
			BundleClassInfo bci = ((BundleClassLoader) cl).getClassInfo();
			BundleImpl b = (BundleImpl) oscar.getBundle(PluginBundle.parseLeadingLong(bci.getModule().getId()));
			if (b != null) {
				ActivityRecord ar = new ActivityRecord(pid, b.getSymbolicName(), activity);
				// The record is only flagged, not removed, so its position stays until
				// removeDestroyedRecords runs.
				ActivityRecord tar = this.findRecord(ar);
				if (tar != null) {
					tar.setDestroyed(true);
				}
				b.unregisterActivity(activity);
			}
		}
		this.onStateSaved();
		// Service回调
		Object[] listeners = snapshotEntries();
		if (listeners != null) {
			for (int i = 0; i < listeners.length; i++) {
				CallbackEntry entry = (CallbackEntry) listeners[i];
				entry.callbacks.onActivityDestroyed(activity);
			}
		}
	}
}
