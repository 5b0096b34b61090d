package org.synebex;

import android.content.Context;
import android.util.DisplayMetrics;

import java.util.List;

import org.zenlavia.app.AsyncCallBack;
import org.zenlavia.app.FrameworkInstance;
import org.zenlavia.app.PropertyInstance;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.synebex.plugin.Framework;

/**
 * Implements FrameworkInstance by delegating every call to the instance built by
 * Framework.create() in start.
 */
public class PluginFramework implements FrameworkInstance {

    /**
     * Stays null until one of the start overloads runs; the getters return -1 or null until then.
     */
    private FrameworkInstance fc=null;
    public PluginFramework()  throws Exception
    {
    }


    @Override
    public void start(List service, Context context, PropertyInstance property, DisplayMetrics displayMetrics) throws Exception 
    {
    	// Replaces any earlier delegate, so calling start twice drops the reference to the first
    	// one.
    	fc=new Framework(service, context, property, displayMetrics).create();
    }
    
	@Override
	public void start(List service, Context context,
			PropertyInstance property, DisplayMetrics displayMetrics,
			AsyncCallBack acb) throws Exception 
	{
		// Same as the other start, but passes the AsyncCallBack through to Framework.
		fc=new Framework(service, context, property, displayMetrics, acb).create();		
	}

	@Override
	public void shutdown() {
		// Calling shutdown before start does nothing.
		if(fc!=null)
		{
			fc.shutdown();
		}
	}

	@Override
	public int getFrameworkStatus() {
		if(fc!=null)
		{
			return fc.getFrameworkStatus();
		}
		// -1 means no framework has been started.
		return -1;
	}

	@Override
	public Bundle getSystemBundle() {
		if(fc!=null)
		{
			return fc.getSystemBundle();
		}
		return null;
	}

	@Override
	public void setMetrics(DisplayMetrics metrics) 
	{
		if(fc!=null)
		{
			fc.setMetrics(metrics);
		}
	}

	@Override
	public BundleContext getSystemBundleContext() {
		if(fc!=null)
		{
			return fc.getSystemBundleContext();
		}
		return null;
	}

}
