/*
 * Bundle activator that, on start, registers a PluginAuthService under the AuthService name with
 * no properties and unregisters it on stop.
 */
package org.synebex.plugin;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceRegistration;

public class PluginAuthActivator implements BundleActivator {
    public static Logger logger = new Logger("bauth",
            6);
    private ServiceRegistration authRegistration = null;
    private Framework oscar = null;

    public PluginAuthActivator(Framework oscar) {
        this.oscar = oscar;
    }

    @Override
    public void start(BundleContext context) throws Exception {
        authRegistration = context.registerService(
                AuthService.class.getName(),
                new PluginAuthService(this, context), null);
    }

    @Override
    public void stop(BundleContext context) throws Exception {
        // Requires a completed start, since authRegistration is null until then.
        authRegistration.unregister();
    }

}
