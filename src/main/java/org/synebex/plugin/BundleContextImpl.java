package org.synebex.plugin;

import android.content.Context;

import java.util.Dictionary;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.BundleListener;
import org.osgi.framework.FrameworkListener;
import org.osgi.framework.ServiceListener;
import org.osgi.framework.ServiceReference;
import org.osgi.framework.ServiceRegistration;

/**
 * A bundle's view of the framework. The system bundle's Android context is the host's; a
 * plug-in's is its own context over the host, with the plug-in's resources.
 */
class BundleContextImpl implements BundleContext
{
	private final Framework framework;
	private final BundleImpl bundle;

	BundleContextImpl(Framework framework, BundleImpl bundle)
	{
		this.framework = framework;
		this.bundle = bundle;
	}

	@Override
	public Context getAndroidContext()
	{
		if (bundle.getBundleId() == 0)
			return framework.getHostContext();
		return bundle.getPluginBundle().getResourceHook();
	}

	@Override
	public Bundle getBundle()
	{
		return bundle;
	}

	@Override
	public Bundle getBundle(long id)
	{
		return framework.getBundle(id);
	}

	@Override
	public Bundle[] getBundles()
	{
		return framework.getBundles();
	}

	@Override
	public ServiceRegistration registerService(String clazz, Object service, Dictionary properties)
	{
		return framework.registerService(bundle, clazz, service, properties);
	}

	@Override
	public ServiceReference getServiceReference(String clazz)
	{
		return framework.getServiceReference(clazz);
	}

	@Override
	public Object getService(ServiceReference reference)
	{
		return framework.getService(bundle, reference);
	}

	@Override
	public boolean ungetService(ServiceReference reference)
	{
		return framework.ungetService(bundle, reference);
	}

	@Override
	public void addBundleListener(BundleListener listener)
	{
		framework.addListener(bundle, new BundleListenerProxy(bundle, listener));
	}

	@Override
	public void removeBundleListener(BundleListener listener)
	{
		framework.removeListener(bundle, BundleListener.class, listener);
	}

	@Override
	public void addServiceListener(ServiceListener listener)
	{
		framework.addListener(bundle, new EventListenerEntry(bundle, ServiceListener.class, listener));
	}

	@Override
	public void removeServiceListener(ServiceListener listener)
	{
		framework.removeListener(bundle, ServiceListener.class, listener);
	}

	@Override
	public void addFrameworkListener(FrameworkListener listener)
	{
		framework.addListener(bundle, new EventListenerEntry(bundle, FrameworkListener.class, listener));
	}

	@Override
	public void removeFrameworkListener(FrameworkListener listener)
	{
		framework.removeListener(bundle, FrameworkListener.class, listener);
	}
}
