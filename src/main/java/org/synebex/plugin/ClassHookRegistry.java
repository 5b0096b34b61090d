package org.synebex.plugin;

import java.util.ArrayList;

import org.zenlavia.Bundle.ClassHook;
import org.zenlavia.Bundle.ClassHookService;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceRegistration;

/**
 * Lets registered ClassHooks supply classes by name ahead of the normal module loading.
 */
public class ClassHookRegistry implements ClassHookService, BundleActivator, ObjectResolver {
    private ArrayList<ClassHook> hooks = new ArrayList<ClassHook>();
    private ServiceRegistration registration = null;

    public ClassHookRegistry() {

    }

    @Override
    public void start(BundleContext context) throws Exception {
        registration = context.registerService(ClassHookService.class.getName(), this, null);
    }

    @Override
    public void stop(BundleContext context) throws Exception {
        registration.unregister();
    }

    /**
     * True once any hook claims the name; later hooks are not consulted.
     */
    @Override
    public boolean accepts(BundleModule bm, String name) {
        Object[] allHooks = snapshotHooks();
        if (allHooks != null) {
            for (int i = 0; i < allHooks.length; i++) {
                ClassHook h = (ClassHook) allHooks[i];
                boolean accept = h.isHandler(name);
                if (accept) {
                    return accept;
                }
            }
        }
        return false;
    }

    @Override
    public Object resolve(BundleModule bm, String name) {
        Object[] allHooks = snapshotHooks();
        if (allHooks != null) {
            for (int i = 0; i < allHooks.length; i++) {
                ClassHook h = (ClassHook) allHooks[i];
                if (h.isHandler(name)) {
                    return h.loadClass(name);
                }
            }
        }
        return null;
    }

    /**
     * Never replaces an already loaded class.
     */
    @Override
    public Class resolveClass(BundleModule bm, Class clz) {
        return null;
    }

    @Override
    public void registerHook(BundleContext context, ClassHook hook) {
        synchronized (hooks) {
            if (!hooks.contains(hook)) {
                hooks.add(hook);
            }
        }
    }

    @Override
    public void unregisterHook(BundleContext context, ClassHook hook) {
        synchronized (hooks) {
            hooks.remove(hook);
        }
    }

    /**
     * Returns null when empty; the copy lets hooks run without holding the lock.
     */
    private Object[] snapshotHooks() {
        Object[] rev = null;
        synchronized (hooks) {
            if (hooks.size() > 0) {
                rev = hooks.toArray();
            }
        }
        return rev;
    }

}
