/*
 * Runs plug-in Service classes inside one host Service. Each lifecycle call from the host carries
 * a bundle id and a class name in its extras, and the matching plug-in service is found or built
 * and then receives the call. start registers this object as the ProxyService and caches the host
 * context and activity thread; onCreate caches the host service's activity manager; createService
 * needs all three to attach a new instance. Records live in the services list, keyed by bundle id
 * and name. They are dropped by onUnbind at zero connections, by onStop, by onDestroy, or by
 * bundle events.
 */
package org.synebex.plugin;

import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

import org.zenlavia.app.ProxyService;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceRegistration;

public class ServiceManager implements ProxyService, BundleActivator
{
    public static Logger logger = new Logger("ZenlaviaServiceManager",6,false);
	private ServiceRegistration serviceRegistration = null;
    private ClassLookup classFinder = null;
    private Context hostContext = null;
    private Object activityThread = null;
    private Framework oscar = null;
    private Object activityManager = null;
    
    public ServiceManager(Framework oscar,ClassLookup classFinder)
    {
        this.classFinder = classFinder;
        this.oscar = oscar;
    }


	@Override
	public void start(BundleContext context) throws Exception
	{
		serviceRegistration = context.registerService(ProxyService.class.getName(), this, null); 
        context.addBundleListener(new ServiceBundleListener(this));
        // Both field names come from ResourceResolver strings. The second field's value holds
        // mActivityThread, which is kept for the attach call in createService.
        hostContext = (Context)(new FieldAccessor(oscar.getHostContext(),ResourceResolver.getInstance(null).getString(2))).get(); 
        Object v = (new FieldAccessor(hostContext,ResourceResolver.getInstance(null).getString(3))).get();
        activityThread = (new FieldAccessor(v,"mActivityThread")).get();
	}

	@Override
	public void stop(BundleContext context) throws Exception
	{
		serviceRegistration.unregister();
	}
    
    private Service hostService = null;
    @Override
    public void onCreate(Service service)
    {
    	// Failures are only printed and leave activityManager null; createService later writes
    	// whatever is here into each new service.
    	this.hostService = service;
        try
        {
        	activityManager = (new FieldAccessor(service,"mActivityManager")).get();
        }
        catch (IllegalArgumentException e)
        {
            e.printStackTrace();
        }
        catch (NoSuchFieldException e)
        {
            e.printStackTrace();
        }
        catch (IllegalAccessException e)
        {
            e.printStackTrace();
        }
    }
    @Override
    public void onDestroy()
    {
        // Destruction is posted rather than done here, so the loop's indexes stay valid while each
        // handler later removes its own record.
        for (int i = 0; i < services.size(); i++)
        {
            ServiceRecord sd = services.get(i);
            if (sd.getService() != null)
            {
                ServiceDestroyHandler handler = new ServiceDestroyHandler(this, sd);
                handler.sendEmptyMessage(0);
            }
        }
    }
    
    @Override
    public void onStart(Intent intent, int startId)
    {
    	 // The extras carry the plug-in's own intent under apkplugservicebundleintent, plus the
    	 // bundle id and the class name used to pick the service.
    	 Intent bi = (Intent)intent.getExtras().getParcelable("apkplugservicebundleintent");
         ServiceRecord service = acquireService(intent.getExtras().getString("apkplugservicebundleid"),intent.getExtras().getString("apkplugservicename"));
         if(service!=null){
        	 // Extras are unmarshalled with the plug-in class loader so that parcelables of
        	 // plug-in classes resolve. When the inner intent is present, it is what the service
        	 // sees.
        	 intent.setExtrasClassLoader(service.getService().getClassLoader());
        	 if(bi!=null){
        		 bi.setExtrasClassLoader(service.getService().getClassLoader());
        	 }	 
         }else{
        	 return;
         }
    	 if(service!=null&&service.getService()!=null)
         	service.getService().onStart(bi!=null?bi:intent, startId);
    }
    
    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
    	 // Returns 2, Service.START_NOT_STICKY, whether or not a service was found.
    	 Intent bi = (Intent)intent.getExtras().getParcelable("apkplugservicebundleintent");
         ServiceRecord service = acquireService(intent.getExtras().getString("apkplugservicebundleid"),intent.getExtras().getString("apkplugservicename"));
         if(service!=null&&service.getService()!=null){
        	 intent.setExtrasClassLoader(service.getService().getClassLoader());
        	 if(bi!=null){
        		 bi.setExtrasClassLoader(service.getService().getClassLoader());
        	 }
         }else{
        	 return 2;
         }
         service.getService().onStartCommand(bi!=null?bi:intent, flags, startId);
        return 2;
    }

    @Override
    public boolean onUnbind(Intent intent)
    {
        boolean ret = false;
        Intent bi = (Intent)intent.getExtras().getParcelable("apkplugservicebundleintent");
        // Like bind and start, this finds the record by bundle and name, else by name alone; it
        // never creates a service.
        ServiceRecord service = findRecordLoose(intent.getExtras().getString("apkplugservicebundleid"),intent.getExtras().getString("apkplugservicename"));
        if(service!=null&&service.getService()!=null){
        	intent.setExtrasClassLoader(service.getService().getClassLoader());
       	 if(bi!=null){
       		bi.setExtrasClassLoader(service.getService().getClassLoader());
       	 }
        }else{
       	 return ret;
        }
        // Example: two onBind calls leave connectionCount at 2. The first unbind drops it to 1 and
        // keeps the service; the second reaches 0, destroys the service and removes the record.
        service.connectionCount--;
        ret = service.getService().onUnbind(bi!=null?bi:intent);
        if (service.connectionCount <= 0)
        {
            //智能 stop service
            service.getService().onDestroy();
            services.remove(service);

        }
        return ret;
    }
    @Override
    public IBinder onBind(Intent intent)
    {
    	 Intent bi = (Intent)intent.getExtras().getParcelable("apkplugservicebundleintent");
        ServiceRecord service = acquireService(intent.getExtras().getString("apkplugservicebundleid"),intent.getExtras().getString("apkplugservicename"));
        if(service!=null&&service.getService()!=null){
       	 intent.setExtrasClassLoader(service.getService().getClassLoader());
         if(bi!=null){
       		bi.setExtrasClassLoader(service.getService().getClassLoader());
       	 }
        }else{
       	 return null;
        }
        // Counts each bind so onUnbind knows when the last connection goes. acquireService may
        // have just created the service with a count of 0.
        service.connectionCount++;
        return service.getService().onBind(bi!=null?bi:intent);
    }
    
    @Override
    public void onTaskRemoved(Intent rootIntent) {
    	
    }
    

    @Override
    public void onRebind(Intent intent)
    {
         Intent bi = (Intent)intent.getExtras().getParcelable("apkplugservicebundleintent");
         ServiceRecord service = acquireService(intent.getExtras().getString("apkplugservicebundleid"),intent.getExtras().getString("apkplugservicename"));
         if(service!=null&&service.getService()!=null){
        	 intent.setExtrasClassLoader(service.getService().getClassLoader());
        	 if(bi!=null){
        		bi.setExtrasClassLoader(service.getService().getClassLoader());
        	 }
         }else{
        	 return;
         }
         
         // Rebinds count as connections too, and a later onUnbind matches each one.
         service.connectionCount++;
         service.getService().onRebind(bi!=null?bi:intent);
    }


    /**
     * Shared with ServiceDestroyHandler, which removes records from it directly.
     */
    ArrayList<ServiceRecord> services = new ArrayList<ServiceRecord>();

    /**
     * Finds a record through findRecordLoose, or else creates a service and adds a new record. It
     * returns only a record whose service is live, or null.
     */
    public ServiceRecord acquireService(String bundleId, String serviceName)
    {
        if (serviceName == null || bundleId == null)
        {
            return null;
        }
         ServiceRecord service = findRecordLoose(bundleId,serviceName);
	    if(service != null){
	    	// The SoftReference may have been cleared, or an earlier creation failed. The service
	    	// is then rebuilt and its count restarts at 0.
	    	if(service.getService() == null)
            {
                service.connectionCount = 0;
                service.setService(createService(bundleId, serviceName));
            }
	    	if(service.getService()!=null){
	    		return service;
	    	}
	    	// A failed rebuild returns null but leaves the record in the list with no service.
	    	return null;
	    }else{
	    	Service s = createService(bundleId, serviceName);
            if(s!=null){
            	 ServiceRecord sd = new ServiceRecord(this);
                 sd.bundleId = bundleId;
                 sd.serviceName = serviceName;
                 sd.setService(s);
                 synchronized(services){
                	 services.add(sd);
                 } 
                 return sd;
            }
            else{
            	return null;
            }
	    }
    }


    private Service createService(String bundleId, String serviceName)
    {
        Service ret = null;
        // Tries the exact bundle entry first, then any bundle that registered the name.
        Class<?> o = this.classFinder.findClassByBundle(bundleId, serviceName);
        if(o ==null){
           o = this.classFinder.findClassByName(serviceName);
        }
        if (o == null)
        {
            return ret;
        }
        
        ClassLoader classLoader = o.getClassLoader();
        Context base = null;
        Context pm = null;
        // For a plug-in class, the leading number of the module id names its bundle. The service
        // is attached with that bundle's Application and base context.
        if(classLoader instanceof BundleClassLoader){
        	BundleClassLoader pluginClassLoader = (BundleClassLoader)classLoader;
        	BundleClassInfo bc = pluginClassLoader.getClassInfo();
        	BundleImpl bundle = (BundleImpl) oscar.getBundle(PluginBundle.parseLeadingLong(bc.getModule().getId()));
        	pm = bundle.getPluginBundle().getApplication();
        	base = bundle.getPluginBundle().getResourceHook().getBaseContext();
        }
        else if(classLoader instanceof BundleClassInfo){
        	BundleClassInfo pluginClassLoader = (BundleClassInfo)classLoader;
        	BundleImpl bundle = (BundleImpl) oscar.getBundle(PluginBundle.parseLeadingLong(pluginClassLoader.getModule().getId()));
        	pm = bundle.getPluginBundle().getApplication();
        	base = bundle.getPluginBundle().getResourceHook().getBaseContext();
        }
        // Classes not loaded by a bundle loader fall back to the host's application context and
        // the host context.
        if(pm == null){
        	pm = hostContext.getApplicationContext();
        }
        if(base==null){
        	base = hostContext;
        }  
        try
        {
            ret = (Service)o.newInstance();
            // Looks up a six-parameter attach method taking a context, the activity thread's
            // class, a string, a binder, an Application and an object. Without it the service
            // cannot be set up, and null is returned.
            Method m = ReflectUtil.findMethod(ret, "attach", Context.class,activityThread.getClass(),String.class,IBinder.class,Application.class,Object.class);
            if (m != null)
            {
                m.setAccessible(true);
                try
                {
                    // Attaches with the plug-in base context, the cached activity thread, the
                    // string "service", no binder and null as the last argument. mActivityManager
                    // is then set to the host's value.
                    m.invoke(ret, base,activityThread,"service",null,pm,null);
                    FieldAccessor fa = new FieldAccessor(ret, "mActivityManager");
                    fa.set(activityManager);
            	    try
                    {
                        // An exception from the plug-in's onCreate is only logged, and the
                        // instance is still returned.
                        ret.onCreate();
                    }
                    catch (Throwable e)
                    {
                        logger.log(2, e, "");
                    }
                }
                catch (IllegalArgumentException e)
                {
                    logger.log(2, e, ret.getClass());
                    return null;
                }
                catch (IllegalAccessException e)
                {
                    logger.log(2, e, ret.getClass());
                    return null;
                }
                catch (InvocationTargetException e)
                {
                    logger.log(2, e, ret.getClass());
                    return null;
                }
                catch (NoSuchFieldException e)
                {
                    logger.log(2, e, ret.getClass());
                    return null;
                }

            }
            else
            {
                logger.log(2, "service attach error", Service.class);
                return null;
            }

        }
        catch (InstantiationException e)
        {
            e.printStackTrace();
            return null;
        }
        catch (IllegalAccessException e)
        {
            e.printStackTrace();
            return null;
        }
        return ret;
    }

    /**
     * Destroys and drops every record of the bundle while holding the list lock.
     */
    final void removeServices(String bundleId)
    {
        synchronized (services)
        {
            for (int i = 0; i < services.size(); i++)
            {
                ServiceRecord entry = services.get(i);
                if (entry.bundleId.equals(bundleId))
                {
                   if (entry.getService() != null)
            	   {
                	   entry.getService().onDestroy();
            	   }
            	   services.remove(entry);
            	   // Steps back after a removal so the next element, now shifted into this index,
            	   // is not skipped; for example, matches at 0 and 1 both go.
            	   i--;
                }
            }
        }
    }

    /**
     * Exact match on both bundle id and name. onStop uses only this, so a stop never reaches a
     * same-named service from another bundle.
     */
    private ServiceRecord findRecord(String bundleId, String serviceName)
    {
    	synchronized (services)
        {
            for (int i = 0; i < services.size(); i++)
            {
                ServiceRecord entry = services.get(i);
                if (entry.bundleId.equals(bundleId) && entry.serviceName.equals(serviceName))
                {
                    return entry;
                }
            }
            return null;
        }

    }
    
    /**
     * Makes two passes: first an exact bundle and name match, then any record with that name
     * whatever its bundle, taking the first found in list order.
     */
    private ServiceRecord findRecordLoose(String bundleId, String serviceName)
    {
    	synchronized (services)
        {
            for (int i = 0; i < services.size(); i++)
            {
                ServiceRecord entry = services.get(i);
                if (entry.bundleId.equals(bundleId) && entry.serviceName.equals(serviceName))
                {
                    return entry;
                }
            }
        }
    	
    	synchronized (services)
    	{
    		   for (int i = 0; i < services.size(); i++)
               {
                   ServiceRecord entry = services.get(i);
                   if (entry.serviceName.equals(serviceName))
                   {
                       return entry;
                   }
               }
    	}
        
        return null;
    }

	@Override
	public boolean onStop(Intent intent) {
		// Returns false when no record matches; otherwise destroys any live service and removes
		// the record.
		ServiceRecord service = findRecord(intent.getExtras().getString("apkplugservicebundleid"),intent.getExtras().getString("apkplugservicename"));
		if(service!=null){
			   if (service.getService() != null)
		       {
				   service.getService().onDestroy();
		       }
			   services.remove(service);
		}else{
			return false;
		}
		return true;
	}
}
