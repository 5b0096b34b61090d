/*
 * A LocalActivityManager for a host activity. Before each embedded activity starts, it passes the
 * intent to LoadedApkFactory.startActivity together with the host activity, Instrumentation and
 * PackageLoader given at construction. The base class then starts the activity as usual.
 */
package org.synebex.plugin;

import android.app.Activity;
import android.app.Instrumentation;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.view.Window;

public class PluginActivityManager extends LocalActivityManager {
    private ClassLoader hostLoader = null;
    private LoadedApkFactory loadedApkFactory = null;
    private Activity hostActivity = null;
    private Instrumentation instr = null;
    private PackageLoader packageLoader = null;

    public PluginActivityManager(Activity parent, boolean singleThread, LoadedApkFactory loadedApkFactory
            , Instrumentation instr, PackageLoader packageLoader) {
        super(parent, singleThread);
        this.hostActivity = parent;
        this.loadedApkFactory = loadedApkFactory;
        this.instr = instr;
        this.packageLoader = packageLoader;
        hostLoader = parent.getClass().getClassLoader();
        LogUtil.log(getClass(), parent.getClass().getName());
    }

    @Override
    public Window startActivity(String id, Intent intent) {
        // The factory call runs first; if it throws, the base class never starts the activity.
        loadedApkFactory.startActivity(hostActivity, intent, instr, packageLoader, -1);
        return super.startActivity(id, intent);
    }
}
