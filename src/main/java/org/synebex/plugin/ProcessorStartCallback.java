/*
 * Runs as the start callback that PluginRpcService.startCall hands to the bundle, carrying the
 * looked-up entry, the bundle, the requested interface, the caller's callback and the URI. The
 * bundle start calls onSuccess or onFail; on success the processor class is taken from the entry
 * or loaded by name, then instantiated and wrapped.
 */
package org.synebex.plugin;

import java.net.URI;

import org.zenlavia.Bundle.bundlerpc.RPCCallback;
import org.osgi.framework.Bundle;
import org.osgi.framework.StartCallback;

/**
 * Creates the processor once its bundle has started and delivers either the proxy or the error to
 * the RPC callback.
 */
class ProcessorStartCallback implements StartCallback {
    final ProcessorEntry entry;
    final BundleImpl bundle;
    /**
     * The interface the caller asked for; the new processor is proxied as this type.
     */
    final Class type;
    final RPCCallback callback;
    final URI uri;
    final PluginRpcService bridge;

    ProcessorStartCallback(PluginRpcService bridge, ProcessorEntry entry,
                           BundleImpl bundle, Class type, RPCCallback callback, URI uri) {
        this.bridge = bridge;
        this.entry = entry;
        this.bundle = bundle;
        this.type = type;
        this.callback = callback;
        this.uri = uri;
    }

    @Override
    public void onSuccess(Bundle plug) {
        try {
            Class rc = null;

            if (entry.clazz != null) {
                rc = entry.clazz;
            } else {
                // Loading happens only after the bundle has started, so its module's class loader
                // is available.
                rc = bundle.getPluginBundle().getCurrentModule().getClassLoader()
                        .loadClass(entry.className);
            }

            if (rc != null) {
                // A fresh instance per call through the no-argument constructor; a missing or
                // inaccessible one lands in the catches below.
                Object obj = rc.newInstance();
                Object proxy = InterfaceProxyFactory.createProxy(obj,
                        type);
                callback.reply(uri, proxy);
            } else {
                callback.Exception(uri, new Exception(
                        "processor not found"));
            }
        } catch (ClassNotFoundException e) {
            callback.Exception(uri, e);
        } catch (InstantiationException e) {
            callback.Exception(uri, e);
        } catch (IllegalAccessException e) {
            callback.Exception(uri, e);
        } catch (Exception e) {
            // Any other exception, such as one from proxy creation, also reaches the callback
            // instead of propagating into the bundle start.
            callback.Exception(uri, e);
        }
    }

    @Override
    public void onFail(Bundle plug, Throwable throwable) {
        // The processor is never created here; the start error is passed on unchanged.
        callback.Exception(uri, throwable);
    }
}
