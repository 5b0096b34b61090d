/*
 * Routes RPC calls addressed by URI to processor classes supplied by bundles, and keeps an object
 * pool keyed by hash code. start registers this object as both the RPCService and the Request
 * service, listens for bundle events and scans every installed bundle. registerProcessors rebuilds
 * a bundle's entries on each change. findEntry matches scheme, host and path against a locked
 * snapshot of the entry list. syncCall starts the owning bundle when needed and returns a proxy
 * over a fresh processor. asynCall moves work to the main looper, where startCall hands it to a
 * ProcessorStartCallback.
 */
package org.synebex.plugin;

import android.os.Handler;
import android.os.Looper;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.zenlavia.Bundle.bundlerpc.RPCCallback;
import org.zenlavia.Bundle.bundlerpc.RPCProcessorItem;
import org.zenlavia.Bundle.bundlerpc.RPCService;
import org.zenlavia.Bundle.bundlerpc.Request;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.BundleEvent;
import org.osgi.framework.ServiceRegistration;
import org.osgi.framework.SynchronousBundleListener;

public class PluginRpcService implements RPCService, Request, BundleActivator {
    /**
     * Guarded by synchronizing on the list itself. Readers scan a copy from snapshotEntries rather
     * than holding the lock.
     */
    private ArrayList<ProcessorEntry> entries = new ArrayList<ProcessorEntry>();
    /**
     * Keys are the stored objects' hashCode values, so two objects with equal hash codes share one
     * slot.
     */
    private HashMap<Integer, Object> objectPool = new HashMap<Integer, Object>();
    private ServiceRegistration startRegistration = null;
    private ServiceRegistration requestRegistration = null;
    private Framework host = null;
    private BundleContext context = null;
    /**
     * Bound to the host's main looper; asynCall posts work here.
     */
    private Handler handler = null;

    public PluginRpcService(Framework oscar) {
        host = oscar;
        handler = new Handler(host.getHostContext().getMainLooper());
    }

    @Override
    public void start(BundleContext context) throws Exception {
        this.context = context;

        startRegistration = context.registerService(RPCService.class
                .getName(), this, null);

        requestRegistration = context.registerService(Request.class
                .getName(), this, null);

        // Each bundle's RPC processors are registered while it is installed.
        context.addBundleListener(new SynchronousBundleListener() {
            @Override
            public void bundleChanged(BundleEvent event) {
                registerProcessors(event.getBundle(), event.getType() != BundleEvent.UNINSTALLED);
            }
        });
        // Bundles installed before the listener was added get no event for it, so they are scanned
        // once here.
        for (Bundle b : context.getBundles()) {
            registerProcessors(b, true);
        }
    }

    /** Drops the bundle's entries, then registers the processors of its current revision. */
    final void registerProcessors(Bundle b, boolean register) {
        // Walking backwards keeps removals from shifting the indexes still to visit. For example,
        // with ids [5,7,5] and bundle 5, index 2 is removed, index 1 is kept and index 0 is
        // removed.
        synchronized (entries) {
            for (int i = entries.size() - 1; i >= 0; i--) {
                if (entries.get(i).bundleId == b.getBundleId()) {
                    entries.remove(i);
                }
            }
        }
        // Bundles that are not BundleImpl only lose their entries.
        if (!register || !(b instanceof BundleImpl)) {
            return;
        }
        try {
            List<RPCProcessorItem> items = ((BundleImpl) b).getPluginBundle().getRpcProcessors();
            // A null list registers nothing. Because register ignores a URI that is already
            // present, another bundle's route is never replaced.
            for (int i = 0; items != null && i < items.size(); i++) {
                register(b.getBundleId(), new URI(items.get(i).uri), items.get(i).className);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void stop(BundleContext context) throws Exception {
        startRegistration.unregister();
        requestRegistration.unregister();
    }

    @Override
    public <T> T syncCall(URI processorUri, Class<T> callbackInterface)
            throws Throwable {
        ProcessorEntry entry = this.findEntry(processorUri);

        if (entry == null) {
            throw new Exception("not found " + processorUri.toString());
        }

        Bundle b = context.getBundle(entry.bundleId);

        if (b == null) {
            throw new Exception("plug not found");
        }

        BundleImpl bi = (BundleImpl) b;
        // Unlike startCall, the bundle is started synchronously here, and only when it is not
        // already ACTIVE.
        if (bi.getState() != Bundle.ACTIVE) {
            bi.start();
        }

        Class rc = null;
        // Entries registered with a Class reuse it. Entries registered by name load through the
        // bundle's current module class loader on every call.
        if (entry.clazz != null) {
            rc = entry.clazz;
        } else {
            rc = bi.getPluginBundle().getCurrentModule().getClassLoader()
                    .loadClass(entry.className);
        }

        if (rc != null) {
            // Each call creates a new processor through its no-argument constructor and wraps it
            // in a proxy exposing callbackInterface.
            return InterfaceProxyFactory.createProxy(rc.newInstance(),
                    callbackInterface);
        }

        return null;
    }

    @Override
    public <T> void asynCall(URI processorUri, Class<T> callbackInterface,
                             RPCCallback<T> callback) {
        // Off the main thread the call is posted to the main-looper handler. On it, startCall runs
        // at once, so startCall always runs on the main thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            handler.post(new AsyncCallTask(this, processorUri, callbackInterface,
                    callback));
        } else {
            this.startCall(processorUri, callbackInterface, callback);
        }
    }

    @Override
    public int putObjectPool(Object obj) {
        synchronized (objectPool) {
            // containsValue scans every value using equals. If a different object with the same
            // hash code is stored, put below replaces it.
            if (objectPool.containsValue(obj)) {
                return obj.hashCode();
            }
            objectPool.put(obj.hashCode(), obj);
            return obj.hashCode();
        }
    }

    @Override
    public Object getObjectPool(int hashcode) {
        synchronized (objectPool) {
            if (objectPool.containsKey(hashcode)) {
                return objectPool.get(hashcode);
            }
            return null;
        }
    }

    @Override
    public Object popObjectPool(int hashcode) {
        synchronized (objectPool) {
            if (objectPool.containsKey(hashcode)) {
                // Reading and removing under one lock means two concurrent pops cannot both
                // receive the object.
                Object obj = objectPool.get(hashcode);
                objectPool.remove(hashcode);
                return obj;
            }
            return null;
        }
    }

    @Override
    public void removeObjectPool(int hashcode) {
        synchronized (objectPool) {
            if (objectPool.containsKey(hashcode)) {
                objectPool.remove(hashcode);
            }
        }
    }

    final void startCall(URI processorUri, final Class callbackInterface,
                         final RPCCallback callback) {
        ProcessorEntry entry = this.findEntry(processorUri);

        // Failures are reported through the callback rather than thrown, because an asynCall
        // caller has already returned.
        if (entry == null) {
            callback.Exception(processorUri, new Exception("not found "
                    + processorUri.toString()));
            return;
        }

        Bundle b = context.getBundle(entry.bundleId);

        if (b == null) {
            callback.Exception(processorUri, new Exception("plug not found"));
            return;
        }

        BundleImpl bi = (BundleImpl) b;
        // Unlike syncCall, start is called with the callback even if the bundle is already active.
        bi.start(new ProcessorStartCallback(this, entry, bi, callbackInterface,
                callback, processorUri));
    }

    @Override
    public void register(long bundleId, URI uri, String className) {
        // The first registration of a URI wins; later ones for the same URI are ignored, whatever
        // the bundle.
        if (findEntry(uri) != null) {
            return;
        }

        ProcessorEntry entry = new ProcessorEntry(this);
        entry.bundleId = bundleId;
        entry.uri = uri;
        entry.className = className;

        synchronized (entries) {
            if (!entries.contains(entry)) {
                entries.add(entry);
            }
        }
    }

    @Override
    public void unregister(long bundleId, URI uri, String className) {
        // Only the URI is matched; bundleId and className are not checked.
        ProcessorEntry entry = findEntry(uri);
        if (entry == null) {
            return;
        }

        synchronized (entries) {
            entries.remove(entry);
        }
    }

    @Override
    public void register(long bundleId, URI uri, Class rc) {
        if (findEntry(uri) != null) {
            return;
        }

        ProcessorEntry entry = new ProcessorEntry(this);
        entry.bundleId = bundleId;
        entry.uri = uri;
        entry.clazz = rc;
        // The name is kept alongside the class so the entry has the same fields as a name-only
        // registration.
        entry.className = rc.getName();

        synchronized (entries) {
            if (!entries.contains(entry)) {
                entries.add(entry);
            }
        }
    }

    @Override
    public void unregister(long bundleId, URI uri, Class rc) {
        ProcessorEntry entry = findEntry(uri);
        if (entry == null) {
            return;
        }

        synchronized (entries) {
            entries.remove(entry);
        }
    }

    private ProcessorEntry findEntry(URI uri) {
        Object[] entrySnapshot = snapshotEntries();
        // Returns the first match in registration order, skipping entries that have no URI.
        for (int i = 0, j = entrySnapshot.length; i < j; i++) {
            ProcessorEntry bce = (ProcessorEntry) entrySnapshot[i];

            if (bce.uri == null) {
                continue;
            }

            if (bce.uri.getScheme().equals(uri.getScheme())
                    && bce.uri.getHost().equals(uri.getHost())) {
                if (bce.uri.getPath().equals(uri.getPath())) {
                    return bce;
                }
            }
        }
        return null;
    }

    private Object[] snapshotEntries() {
        // Stays an empty array when there are no entries. The copy is taken under the lock so the
        // scan runs without it.
        Object[] entrySnapshot = new Object[0];

        synchronized (entries) {
            if (entries.size() > 0) {
                entrySnapshot = entries.toArray();
            }
        }

        return (entrySnapshot);
    }

}
