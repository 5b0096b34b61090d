package org.synebex.plugin;

import org.zenlavia.Bundle.Activity.BundleActivityLifecycleCallbacks;

/**
 * Links a registered callback to its owning bundle; bundleId stays 0 when the owner cannot be
 * found.
 */
class CallbackEntry{
        final ActivityLifecycleManager manager;

    long bundleId;
    BundleActivityLifecycleCallbacks callbacks;
    CallbackEntry(ActivityLifecycleManager manager){
        this.manager =  manager;
        bundleId = 0;
        callbacks = null;
    }
}
