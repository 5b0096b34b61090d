package org.synebex.plugin;

import android.app.Service;

import java.lang.ref.SoftReference;

/**
 * One plug-in service the ServiceManager runs: its bundle id, its class name, its bound
 * connections, and the service, held softly.
 */
class ServiceRecord
{
	final ServiceManager owner;

	String bundleId = null;
	String serviceName = null;
	int connectionCount = 0;
	private SoftReference<Service> service = null;

	ServiceRecord(ServiceManager owner)
	{
		this.owner = owner;
	}

	Service getService()
	{
		return service == null ? null : service.get();
	}

	void setService(Service service)
	{
		this.service = service == null ? null : new SoftReference<Service>(service);
	}
}
