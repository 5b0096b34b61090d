package org.synebex.plugin;

import java.util.HashSet;
import java.util.Set;

import org.zenlavia.Bundle.Throwable.LoggerService;
import org.zenlavia.Bundle.Throwable.LoggerServiceListener;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceRegistration;

/**
 * Singleton that registers itself as both logging services and forwards each log call to listeners
 * whose tag equals the call's TAG.
 */
public class LoggerHub implements LoggerService, LoggerServiceListener, BundleActivator {

    /**
     * Differs on each process start, so it can tell one run's logs from another's.
     */
    public static final String SESSION_TAG = "zenlavia" + System.currentTimeMillis();
    private static LoggerHub instance = null;
    private ServiceRegistration loggerServiceRegistration;
    private ServiceRegistration listenerServiceRegistration;
    private Set<LoggerListenerEntry> listeners;

    private LoggerHub() {
        this.loggerServiceRegistration = null;
        this.listenerServiceRegistration = null;
        this.listeners = new HashSet<LoggerListenerEntry>();
    }

    public synchronized static LoggerHub getInstance() {
        if (instance == null) {
            instance = new LoggerHub();
        }
        return instance;
    }

    @Override
    public void start(BundleContext context) throws Exception {
        // The registration fields' names are the reverse of the interfaces they hold; stop
        // unregisters both, so this has no effect there.
        this.loggerServiceRegistration = context.registerService(LoggerServiceListener.class.getName(), this, null);
        this.listenerServiceRegistration = context.registerService(LoggerService.class.getName(), this, null);
    }

    @Override
    public void stop(BundleContext context) throws Exception {
        this.loggerServiceRegistration.unregister();
        this.listenerServiceRegistration.unregister();
        this.listeners.clear();
    }

    @Override
    public void registerOnLoggerListener(BundleContext context, String tag, LoggerService lsl) {
        if (context == null || tag == null || lsl == null) {
            return;
        }
        LoggerListenerEntry entry = new LoggerListenerEntry(this);
        entry.bundleId = context.getBundle().getBundleId();
        entry.tag = tag;
        entry.listener = lsl;
        synchronized (listeners) {
            listeners.add(entry);
        }
    }

    @Override
    public void unregisterOnLoggerListener(BundleContext context, String tag, LoggerService lsl) {
        if (context == null || tag == null || lsl == null) {
            return;
        }
        // Removal uses a new entry, so it works only if LoggerListenerEntry equality compares
        // bundle, tag and listener.
        LoggerListenerEntry entry = new LoggerListenerEntry(this);
        entry.bundleId = context.getBundle().getBundleId();
        entry.tag = tag;
        entry.listener = lsl;
        synchronized (listeners) {
            listeners.remove(entry);
        }
    }

    /**
     * Copies under the lock so listeners may register or unregister while being called; never null
     * here.
     */
    private Object[] snapshotListeners() {
        Object[] rev = null;
        synchronized (listeners) {
            rev = listeners.toArray();
        }
        return rev;
    }

    @Override
    public void logger(String TAG, String session, int level, String message, String log) {
        Object[] allListener = snapshotListeners();
        if (allListener != null) {
            for (int i = 0; i < allListener.length; i++) {
                LoggerListenerEntry lentry = (LoggerListenerEntry) allListener[i];
                if (lentry.tag.equals(TAG)) {
                    try {
                        // A failing listener is printed and skipped so the others still receive
                        // the log.
                        lentry.listener.logger(TAG, session, level, message, log);
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    public void logger(String TAG, String session, int level, Throwable cause,
                       String message) {
        Object[] allListener = snapshotListeners();
        if (allListener != null) {
            for (int i = 0; i < allListener.length; i++) {
                LoggerListenerEntry lentry = (LoggerListenerEntry) allListener[i];
                if (lentry.tag.equals(TAG)) {
                    try {
                        lentry.listener.logger(TAG, session, level, cause, message);
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                }
            }
        }
    }
}
