/*
 * Tracks the activities that are alive and keeps the framework's hook Instrumentation installed in
 * each of them. start creates the shared map, publishes the instance used by track, registers this
 * object for lifecycle callbacks through a service agent and schedules an
 * InstrumentationRefresher, which re-applies the hook to every tracked activity once a second.
 * Created, started and resumed callbacks add an entry, and paused, stopped, save-state and
 * destroyed callbacks remove it. Resumed also swaps the Instrumentation at once.
 */
package org.synebex.plugin;

import android.app.Activity;
import android.app.Instrumentation;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.zenlavia.Bundle.Activity.BundleActivityLifecycleCallbacks;
import org.zenlavia.Bundle.Activity.RegActivityLifecycleCallbacks;
import org.zenlavia.Bundle.OSGIServiceAgent;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

public class ActivityTracker implements BundleActivityLifecycleCallbacks, BundleActivator {
    /**
     * Keyed by Activity.toString(). Weak values let an activity be collected even when no removing
     * callback arrives. It is null until start runs, and it is package-visible because
     * InstrumentationRefresher reads it.
     */
    Map<String, WeakReference<Activity>> activities = null;
    private Framework oscar = null;
    private OSGIServiceAgent<RegActivityLifecycleCallbacks> callbackService = null;

    /**
     * Set by start; until then track does nothing.
     */
    private static ActivityTracker instance = null;

    public ActivityTracker(Framework oscar) {
        this.oscar = oscar;
    }

    /** Tracks an activity that is being created, as its created callback would. */
    static void track(Activity activity) {
        // onActivityCreated never reads the null saved state.
        if (instance != null) {
            instance.onActivityCreated(activity, null);
        }
    }

    @Override
    public void start(BundleContext bundleContext) throws Exception {
        // The map must exist before instance is published and callbacks are registered, since both
        // write to it.
        activities = new HashMap<String, WeakReference<Activity>>();
        instance = this;
        callbackService = new OSGIServiceAgent<RegActivityLifecycleCallbacks>(bundleContext
                , RegActivityLifecycleCallbacks.class);
        callbackService.getService().registerActivityLifecycleCallbacks(this);
        this.scheduleRefresh();
    }

    @Override
    public void stop(BundleContext bundleContext) throws Exception {
        callbackService.getService().unregisterActivityLifecycleCallbacks(this);
    }

    /**
     * Finds Activity's field of type Instrumentation, falling back to the name mInstrumentation
     * when the lookup returns null, and always writes the hook into that field. Before that, the
     * current value is handed to setInstr as the wrapped instance, unless Host recognises its
     * class or its class name starts with the excluded prefix.
     */
    final void refreshInstrumentation(Activity activity) {
        // 尝试替换Activity.mInstrumentation
        String fn = ReflectUtil.findFieldName(Activity.class, Instrumentation.class);
        if (fn == null) {
            fn = "mInstrumentation";
        }
        Object mInstrumentation = ReflectUtil.getField(Activity.class
                .getCanonicalName(), activity, fn);
        if (!(Host.isAssignableFromMyInstrumentation(mInstrumentation.getClass()))
                && !mInstrumentation.getClass().getCanonicalName().startsWith("com.qihoo360")) {
            oscar.getHookInstrumentation().setInstr((Instrumentation) mInstrumentation);
        }
        ReflectUtil.setFieldOfType(Activity.class, activity, oscar.getHookInstrumentation()
                , Instrumentation.class.getCanonicalName(), fn);
    }

    private void scheduleRefresh() {
        InstrumentationRefresher ir = new InstrumentationRefresher(this);
        ir.sendEmptyMessageDelayed(0x0, 1000);
    }

    @Override
    public void onActivityStarting(Bundle bundle, String activityName) {

    }

    @Override
    public void onActivityCreated(Activity bundleActivity, android.os.Bundle savedInstanceState) {
        // An existing key keeps its first WeakReference; the same check recurs in the started and
        // resumed callbacks.
        if (!activities.containsKey(bundleActivity.toString())) {
            activities.put(bundleActivity.toString(), new WeakReference<Activity>(bundleActivity));
        }
    }

    @Override
    public void onActivityStarted(Activity bundleActivity) {
        if (!activities.containsKey(bundleActivity.toString())) {
            activities.put(bundleActivity.toString(), new WeakReference<Activity>(bundleActivity));
        }
    }

    @Override
    public void onActivityResumed(Activity bundleActivity) {
        if (!activities.containsKey(bundleActivity.toString())) {
            activities.put(bundleActivity.toString(), new WeakReference<Activity>(bundleActivity));
        }
        // Only resume replaces the Instrumentation immediately; the other adds wait up to a second
        // for the refresher's next pass.
        refreshInstrumentation(bundleActivity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // A paused or stopped activity drops out of the periodic refresh until it is resumed and
        // added again.
        activities.remove(activity.toString());
    }

    @Override
    public void onActivityStopped(Activity activity) {
        activities.remove(activity.toString());
    }

    @Override
    public void onActivitySaveInstanceState(Activity bundleActivity, android.os.Bundle outState) {
        activities.remove(bundleActivity.toString());
    }

    @Override
    public void onActivityDestroyed(Activity plugActivity) {
        activities.remove(plugActivity.toString());
    }
}
