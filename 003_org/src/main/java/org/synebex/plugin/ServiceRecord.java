package org.synebex.plugin;

import android.app.Service;

import java.lang.ref.SoftReference;

/**
 * One plugin service per bundleId and serviceName, with its bind count; the service is softly
 * held, so getService may return null at any time.
 */
class ServiceRecord
{
    final ServiceManager owner;
    ServiceRecord(ServiceManager owner)
    {
        this.owner = owner;
        bundleId = null;
        serviceName = null;
        serviceRef = new SoftReference<Service>(null);
        connectionCount = 0;
    }
    String bundleId;
    String serviceName;
    private SoftReference<Service> serviceRef;
    int connectionCount;
    
    public Service getService(){
    	return  serviceRef.get();
    }
    
    public void setService(Service service){
    	serviceRef=new SoftReference<Service>(service);
    }
    
    @Override
    public String toString()
    {
        String ret = String.format("bundleid:%s servicename:%s connectionNum:%d service%s", bundleId,serviceName,connectionCount,getService());
        return ret;
    }
}
