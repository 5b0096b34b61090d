package org.synebex.plugin;

import java.util.Dictionary;

import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceRegistration;

/**
 * One style contributed by a bundle; registration is non-null only while it is published as a
 * service.
 */
class StyleEntry {
    final ThemeControlImpl manager;

    long bundleId;
    BundleContext context;
    String styleName;
    Object styleService;
    @SuppressWarnings("rawtypes")
	Dictionary properties;
    ServiceRegistration registration;

    StyleEntry(ThemeControlImpl manager) {
        this.manager = manager;
        // -1 marks an entry not yet bound to a bundle.
        bundleId = -1;
        registration = null;
    }
}
