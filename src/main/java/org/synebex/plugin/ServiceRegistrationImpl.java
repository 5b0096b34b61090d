/*
 * Holds one service object with its class name, id and properties. It serves as both its OSGi
 * ServiceRegistration and its ServiceReference, and getReference returns the object itself. The
 * registered flag, cleared once by unregister, gates getReference and getBundle; unregister also
 * tells the Framework to drop the registration.
 */
package org.synebex.plugin;

import java.util.ArrayList;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

import org.osgi.framework.Bundle;
import org.osgi.framework.Constants;
import org.osgi.framework.ServiceReference;
import org.osgi.framework.ServiceRegistration;

/**
 * One registered service: its registration, and the reference other bundles get it through.
 */
class ServiceRegistrationImpl implements ServiceRegistration, ServiceReference
{
	private final Framework framework;
	private final BundleImpl bundle;
	private final String className;
	private final Object service;
	private final long serviceId;
	/**
	 * A Hashtable synchronizes on itself, so the blocks that lock properties also hold off
	 * getProperty, which therefore never sees the map half rebuilt.
	 */
	private final Hashtable<String, Object> properties = new Hashtable<String, Object>();
	private boolean registered = true;

	ServiceRegistrationImpl(Framework framework, BundleImpl bundle, String className, Object service,
			long serviceId, Dictionary props)
	{
		this.framework = framework;
		this.bundle = bundle;
		this.className = className;
		this.service = service;
		this.serviceId = serviceId;
		setProperties(props);
	}

	String getClassName()
	{
		return className;
	}

	Object getServiceObject()
	{
		return service;
	}

	boolean isRegistered()
	{
		return registered;
	}

	@Override
	public ServiceReference getReference()
	{
		if (!registered)
			throw new IllegalStateException("The service has been unregistered.");
		return this;
	}

	@Override
	public void setProperties(Dictionary props)
	{
		synchronized (properties)
		{
			// Replaces all properties. objectClass and service.id are written last, so caller
			// values under those keys never survive.
			properties.clear();
			if (props != null)
			{
				for (Enumeration e = props.keys(); e.hasMoreElements();)
				{
					Object key = e.nextElement();
					properties.put(key.toString(), props.get(key));
				}
			}
			properties.put(Constants.OBJECTCLASS, new String[] { className });
			properties.put(Constants.SERVICE_ID, Long.valueOf(serviceId));
		}
	}

	@Override
	public void unregister()
	{
		// A second unregister throws IllegalStateException and leaves the Framework untouched.
		if (!registered)
			throw new IllegalStateException("The service has already been unregistered.");
		registered = false;
		framework.unregisterService(this);
	}

	@Override
	public Object getProperty(String key)
	{
		return properties.get(key);
	}

	@Override
	public String[] getPropertyKeys()
	{
		synchronized (properties)
		{
			return properties.keySet().toArray(new String[0]);
		}
	}

	@Override
	public Bundle getBundle()
	{
		return registered ? bundle : null;
	}

	@Override
	public Bundle[] getUsingBundles()
	{
		List<Bundle> using = new ArrayList<Bundle>();
		for (Bundle b : framework.getBundles())
		{
			// A bundle counts as using the service when its plugin bundle holds a service entry
			// for this registration.
			if (((BundleImpl) b).getPluginBundle().getServiceEntry(this) != null)
				using.add(b);
		}
		// Returns null, not an empty array, when no bundle uses the service.
		return using.isEmpty() ? null : using.toArray(new Bundle[0]);
	}

	/** There is one class space here, so every bundle sees the same service class. */
	@Override
	public boolean isAssignableTo(Bundle requester, String className)
	{
		return true;
	}

	/** By service id: the earlier registration ranks higher. */
	@Override
	public int compareTo(Object other)
	{
		long otherId = ((ServiceRegistrationImpl) other).serviceId;
		// Example: ids 3 and 7 give 1 when 3 is compared against 7, so 3 sorts as the higher
		// ranking.
		return serviceId == otherId ? 0 : (serviceId < otherId ? 1 : -1);
	}

	@Override
	public Dictionary getProperties()
	{
		// Hands out a copy, so changes to the returned dictionary do not touch the registration.
		return new Hashtable<String, Object>(properties);
	}

	@Override
	public Object adapt(Class type)
	{
		// No adaptation is supported; every type gives null.
		return null;
	}
}
