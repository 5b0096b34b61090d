/*
 * AuthService implementation that keeps its owning activator and bundle context. On construction
 * it turns ServiceConfig's name and package bytes into strings.
 */
package org.synebex.plugin;

import org.osgi.framework.BundleContext;

class PluginAuthService implements AuthService {
    final BundleContext bundleContext;
    final PluginAuthActivator owner;
    private String serviceName = null;
    private String servicePackage = null;

    PluginAuthService(PluginAuthActivator owner, BundleContext bundleContext) {
        this.owner = owner;
        this.bundleContext = bundleContext;

        ServiceConfig sc = new ServiceConfig();
        // new String(byte[]) decodes using the platform default charset.
        serviceName = new String(sc.getServiceName());
        servicePackage = new String(sc.getServicePackage());
    }
}
