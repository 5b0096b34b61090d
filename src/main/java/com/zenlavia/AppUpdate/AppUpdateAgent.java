/*
 * Forwards app update requests to an AppUpdateService found through the OSGi bundle context, using
 * a process-wide singleton. Both public methods lazily build one shared OSGIServiceAgent and look
 * up the service on every call. When no service is registered they return silently, and they print
 * exceptions instead of throwing them.
 */
package com.zenlavia.AppUpdate;

import android.content.Context;

import org.zenlavia.Bundle.OSGIServiceAgent;
import org.osgi.framework.BundleContext;

public class AppUpdateAgent {
	private static AppUpdateAgent _instance = null;
	private  BundleContext mcontext=null;
	
	private OSGIServiceAgent<AppUpdateService> AdsAgent=null;
	 /**
	  * Only the context from the first call is kept; later calls return the same instance and
	  * ignore their argument.
	  */
	 public static synchronized AppUpdateAgent getInstance(BundleContext context)
	    {
	        if (null == _instance)
	            _instance = new AppUpdateAgent(context);
	        return _instance;
	    }
	private AppUpdateAgent(BundleContext context){
		this.mcontext=context;
		
	}
	//设置是否只有wifi才能升级
	public void setUpdateOnlyWifi(boolean wifi){
		if(AdsAgent==null){
			AdsAgent=new OSGIServiceAgent<AppUpdateService>(this.mcontext, AppUpdateService.class);
		}
		try {
			if(AdsAgent.getService()==null){
				return;
			}
			AdsAgent.getService().setUpdateOnlyWifi(wifi);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public void update(Context context){
		if(AdsAgent==null){
			AdsAgent=new OSGIServiceAgent<AppUpdateService>(this.mcontext, AppUpdateService.class);
		}
		try {
			if(AdsAgent.getService()==null){
				return;
			}
			AdsAgent.getService().update(context);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
