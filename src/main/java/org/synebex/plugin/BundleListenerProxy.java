/*
 * Wraps another bundle's BundleListener so that events reach it only while the owning bundle is
 * running. Synchronous listeners also receive events while the bundle is stopping. When a security
 * manager is installed, delivery goes through a BundleListenerInvoker inside doPrivileged.
 */
package org.synebex.plugin;

import java.security.AccessController;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleEvent;
import org.osgi.framework.BundleListener;
import org.osgi.framework.SynchronousBundleListener;

public class BundleListenerProxy extends ListenerWrapper
        implements BundleListener {

    public BundleListenerProxy(Bundle bundle, BundleListener realListener) {
        // The recorded type tells bundleChanged whether the wrapped listener is synchronous.
        super(bundle,
                (realListener instanceof SynchronousBundleListener)
                        ? SynchronousBundleListener.class
                        : BundleListener.class,
                realListener);
    }

    @Override
    public void bundleChanged(BundleEvent event) {
        boolean isSync = (this.getListenerType() == SynchronousBundleListener.class);
        boolean isStarted = (getBundle().getState() == Bundle.STARTING)
                || (getBundle().getState() == Bundle.ACTIVE);
        boolean isStopping = (getBundle().getState() == Bundle.STOPPING);

        // With the bundle STOPPING, a synchronous listener is called and a plain one is not. With
        // it RESOLVED or INSTALLED, neither is called.
        if ((isSync && (isStarted || isStopping))
                || isStarted) {
            if (System.getSecurityManager() != null) {
                AccessController.doPrivileged(
                        new BundleListenerInvoker(this, event));
            } else {
                ((BundleListener) getListener()).bundleChanged(event);
            }
        }
    }
}
