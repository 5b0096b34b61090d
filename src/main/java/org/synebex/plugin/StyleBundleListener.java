package org.synebex.plugin;

import java.util.List;

import org.osgi.framework.BundleEvent;
import org.osgi.framework.BundleListener;

/**
 * Forgets a bundle's styles when it stops, updates or uninstalls. The service registrations
 * themselves are not unregistered here.
 */
class StyleBundleListener implements BundleListener {
    final ThemeControlImpl manager;

    StyleBundleListener(ThemeControlImpl manager) {
        this.manager = manager;
    }

    @Override
    public void bundleChanged(BundleEvent event) {
        if (BundleEvent.UNINSTALLED == event.getType() || BundleEvent.STOPPED == event.getType() || BundleEvent.UPDATED == event.getType()) {
            List<StyleEntry> stylEntriesByBundle = manager.findStyleEntriesByBundle(event.getBundle().getBundleId());
            for (int i = 0; i < stylEntriesByBundle.size(); i++) {
                StyleEntry entry = stylEntriesByBundle.get(i);
                if (entry != null) {
                    manager.removeStyleEntries(entry.bundleId, entry.styleName);
                    entry = null;
                }
            }
        }
    }
}
