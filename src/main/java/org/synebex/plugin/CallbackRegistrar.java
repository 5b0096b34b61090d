package org.synebex.plugin;

import org.zenlavia.Bundle.Activity.BundleActivityLifecycleCallbacks;
import org.zenlavia.Bundle.Activity.RegActivityLifecycleCallbacks;

class CallbackRegistrar implements RegActivityLifecycleCallbacks{
        final ActivityLifecycleManager manager;

    CallbackRegistrar(ActivityLifecycleManager manager){
        this.manager= manager;
    }
    @Override
    public void registerActivityLifecycleCallbacks(
            BundleActivityLifecycleCallbacks callbacks) {
        synchronized(manager.callbackEntries) {
            // Registering the same callback twice is ignored.
            if(manager.findEntry(callbacks)!=null) {
                return;
            }
            CallbackEntry entry = new CallbackEntry(manager);
            entry.callbacks = callbacks;
            // The owning bundle is taken from the callback's class loader; a callback loaded
            // elsewhere keeps bundleId 0.
            ClassLoader cl = callbacks.getClass().getClassLoader();
            if (cl instanceof BundleClassLoader) {
                BundleClassInfo bci = ((BundleClassLoader) cl).getClassInfo();
                BundleImpl b = (BundleImpl) manager.oscar.getBundle(
                        PluginBundle.parseLeadingLong(bci.getModule().getId()));
                if (b != null) {
                    entry.bundleId = b.getBundleId();
                }
            }
            manager.callbackEntries.add(entry);
        }
    }

    @Override
    public void unregisterActivityLifecycleCallbacks(
            BundleActivityLifecycleCallbacks callbacks) {
        synchronized(manager.callbackEntries) {
            CallbackEntry ce = manager.findEntry(callbacks);
            if(ce!=null){
                manager.callbackEntries.remove(ce);
            }else{
                // Without a matching entry, removes by the callback object itself; this cannot
                // match any CallbackEntry.
                manager.callbackEntries.remove(callbacks);
            }
        }
    }
}
