package org.synebex.plugin;

import android.content.Context;
import android.util.DisplayMetrics;

import java.util.List;

import org.zenlavia.app.AsyncCallBack;
import org.zenlavia.app.FrameworkInstance;
import org.zenlavia.app.PropertyInstance;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceRegistration;

/**
 * Publishes the framework as a FrameworkInstance service. The start overloads taking an Android
 * context do nothing here.
 */
public class FrameworkServiceImpl implements
        FrameworkInstance, BundleActivator {
    private ServiceRegistration registration = null;
    private Framework oscar = null;
    public FrameworkServiceImpl(Framework oscar){
        this.oscar = oscar;
    }

    @Override
    public void start(BundleContext context) throws Exception {
        this.registration 
        = context.registerService(
               FrameworkInstance.class.getName(), this, null);
    }
    @Override
    public void stop(BundleContext context) throws Exception {
        registration.unregister();
    }


    @Override
    public void start(List storageAdapters,
    		Context androidContext,
    		PropertyInstance propertyInstance, DisplayMetrics dm) throws Exception {
    }
    @Override
    public void start(List storageAdapters, Context androidContext,
    		PropertyInstance propertyInstance,DisplayMetrics dm, AsyncCallBack callback)
    		throws Exception {
    }

    @Override
    public void shutdown() {
        oscar.shutdown();
    }
    @Override
    public int getFrameworkStatus(){
        return oscar.getFrameworkStatus();
    }
    @Override
    public org.osgi.framework.Bundle getSystemBundle(){
        // Bundle id 0 is the system bundle.
        return oscar.getBundle(0L);
    }
    @Override
    public BundleContext getSystemBundleContext(){
        // Throws ClassCastException or NullPointerException if bundle 0 is not a BundleImpl or is
        // absent.
        return ((BundleImpl)oscar.getBundle(0L)).getPluginBundle().getBundleContext();
    }

    @Override
    public void setMetrics(DisplayMetrics metrics) {
    	oscar.setMetrics(metrics);
    }
}
