package org.osgi.framework;

import android.content.Context;

import java.util.Dictionary;

/**
 * A bundle's view of the framework: the OSGi members the code calls, and the Android Context
 * the bundle runs in.
 */
public interface BundleContext {
	Context getAndroidContext();

	Bundle getBundle();

	Bundle getBundle(long id);

	Bundle[] getBundles();

	ServiceRegistration registerService(String clazz, Object service, Dictionary properties);

	ServiceReference getServiceReference(String clazz);

	Object getService(ServiceReference reference);

	boolean ungetService(ServiceReference reference);

	void addBundleListener(BundleListener listener);

	void removeBundleListener(BundleListener listener);

	void addServiceListener(ServiceListener listener);

	void removeServiceListener(ServiceListener listener);

	void addFrameworkListener(FrameworkListener listener);

	void removeFrameworkListener(FrameworkListener listener);
}
