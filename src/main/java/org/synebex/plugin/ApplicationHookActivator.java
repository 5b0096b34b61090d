package org.synebex.plugin;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;

import org.zenlavia.Bundle.ProxyInitApplication;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceRegistration;

/**
 * Swaps the ActivityThread's initial application and system context to a given Application, and
 * restores the values captured at start.
 */
public class ApplicationHookActivator implements ProxyInitApplication,BundleActivator  {
	
	private Application initialApplication = null;
	private Object systemContext;
	private ServiceRegistration registration = null;
	private Framework oscar = null;
	public ApplicationHookActivator(Framework oscar)
	{
		this.oscar = oscar;
		// Replaces the field's default class name with the class of the framework's actual context
		// implementation.
		contextClassName = oscar.getContextImpl().getClass().getCanonicalName();
	}
	@Override
	public void start(BundleContext arg0) throws Exception {
		registration = arg0.registerService(ProxyInitApplication.class.getName(), this,null);
		
		// Saves the original values so OutAppliction can put them back. On a reflection failure,
		// the failing field and any after it keep null.
		try {
			Object at = oscar.getActivityThread();
			FieldAccessor<Application> cs = new FieldAccessor<Application>(at, "mInitialApplication");
			initialApplication = cs.get();
			FieldAccessor<Object> vs = new FieldAccessor<Object>(at, "mSystemContext");
			systemContext = vs.get();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		
	}

	@Override
	public void stop(BundleContext arg0) throws Exception {
		registration.unregister();
	}
	private String contextClassName= "android.app.ContextImpl";
	@Override
	public boolean InAppliction(Application application) {
		
		try {
			Object at = oscar.getActivityThread();
			FieldAccessor<Application> cs = new FieldAccessor<Application>(at, "mInitialApplication");
			cs.set(application);
			FieldAccessor<Object> vs = new FieldAccessor<Object>(at, "mSystemContext");
			systemContext = vs.get();
			Context ctxt = application;
			// Unwraps ContextWrapper layers down to the innermost base context. It stops early if
			// a wrapper has no base.
			while (ctxt instanceof ContextWrapper)
			{
			  Context b= ((ContextWrapper)ctxt).getBaseContext();
			  if( b == null)break;
				ctxt = b;
			}
			
			
			// Gives the base context the application's PackageManager before that context is
			// installed as the system context.
			ReflectUtil.setField(contextClassName, "mPackageManager", ctxt, application.getPackageManager());
			
			vs.set(ctxt);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		// Returns true even when a reflection step failed and was only printed.
		return true;
	}

	@Override
	public boolean OutAppliction() {
		
		try {
			Object at = oscar.getActivityThread();
			FieldAccessor<Application> cs = new FieldAccessor<Application>(at, "mInitialApplication");
			// Restores the values saved in start. They are null if start never captured them.
			cs.set(initialApplication);
			FieldAccessor<Object> vs = new FieldAccessor<Object>(at, "mSystemContext");
			vs.set(systemContext);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		return true;
	}

}
