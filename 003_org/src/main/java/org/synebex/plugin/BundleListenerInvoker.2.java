package org.synebex.plugin;

import java.security.PrivilegedAction;

import org.osgi.framework.BundleEvent;
import org.osgi.framework.BundleListener;

/**
 * Delivers one bundle event to the wrapped listener inside a privileged block.
 */
class BundleListenerInvoker implements PrivilegedAction {
    final BundleListenerProxy listener;
    final BundleEvent event;

    BundleListenerInvoker(BundleListenerProxy listener, BundleEvent event) {
        this.listener = listener;
        this.event = event;
    }

    @Override
    public Object run() {
        ((BundleListener) listener.getListener()).bundleChanged(event);
        return null;
    }
}
