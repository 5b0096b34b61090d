package org.synebex.plugin;

import java.util.List;

import org.osgi.framework.BundleEvent;
import org.osgi.framework.SynchronousBundleListener;

/**
 * Listener is synchronous, so entries are gone before the bundle's state change completes.
 */
class BundleEntryCleaner implements SynchronousBundleListener {
    final ActivityLifecycleManager manager;

    BundleEntryCleaner(ActivityLifecycleManager manager) {
        this.manager = manager;
    }

    @Override
    public void bundleChanged(BundleEvent event) {
        if (BundleEvent.UNINSTALLED == event.getType()) {
            // UNINSTALLED, STOPPED and UPDATED all remove every callback entry for that bundle.
            List<CallbackEntry> entries = manager.findEntriesByBundle(event.getBundle().getBundleId());
            synchronized (manager.callbackEntries) {
                for (int i = 0; i < entries.size(); i++) {
                    manager.callbackEntries.remove(entries.get(i));
                }
            }
        } else if (BundleEvent.STOPPED == event.getType()) {
            List<CallbackEntry> entries = manager.findEntriesByBundle(event.getBundle().getBundleId());
            synchronized (manager.callbackEntries) {
                for (int i = 0; i < entries.size(); i++) {
                    manager.callbackEntries.remove(entries.get(i));
                }
            }
        } else if (BundleEvent.UPDATED == event.getType()) {
            List<CallbackEntry> entries = manager.findEntriesByBundle(event.getBundle().getBundleId());
            synchronized (manager.callbackEntries) {
                for (int i = 0; i < entries.size(); i++) {
                    manager.callbackEntries.remove(entries.get(i));
                }
            }
        }

    }

}
