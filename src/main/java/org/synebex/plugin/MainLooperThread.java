package org.synebex.plugin;

import android.content.Context;
import android.os.Looper;
import android.util.Log;

import org.zenlavia.Bundle.Throwable.ZenlaviaThrowable;
import org.zenlavia.Bundle.Throwable.ZenlaviaThrowableListener;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceRegistration;

/**
 * Thread named "main" that runs a Looper in place of the app's main one and hands throwables
 * caught from the loop to a registered listener.
 */
public class MainLooperThread extends Thread implements ZenlaviaThrowableListener,BundleActivator
{
      private Looper looper = null;
      private Context context = null;
      private ZenlaviaThrowable throwableListener= null;
      private ServiceRegistration registration = null;
      private int index = 0;
      private Object activityThread = null;
      private CrashHandler crashHandler= null;
      public void start(BundleContext context) throws Exception 
	  {
    	  registration = context.registerService(ZenlaviaThrowableListener.class.getName(),this, null);
	  }
      public void stop(BundleContext context) throws Exception
      {
    	  registration.unregister();
	  } 
      public void setActivityThread(Object _activityThread)
      {
    	  activityThread = _activityThread;	  
      }
      
     /**
      * Spins until run() has prepared the looper, so it returns only after the thread has been
      * started.
      */
     public Looper getLooper()
      {
      	while(looper==null)
      	{
      		
      	}
      	return looper;
      }
	  public MainLooperThread(ThreadGroup group,Context _context) {
		 super(group, "main");
		this.context = _context;
	}
	/**
	 * The activity thread is put into its own ThreadLocal field before the loop starts, so lookups
	 * made on this thread find it.
	 */
	public void run() {
		
		if(activityThread!=null)
		{
			try {
				FieldAccessor threadLocalFiled = new FieldAccessor(activityThread, ReflectUtil.findFieldName(activityThread.getClass(), ThreadLocal.class)); 
				ThreadLocal<Object> threadLocal = (ThreadLocal<Object>)threadLocalFiled.get();
				threadLocal.set(activityThread);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
			
		}
		else
		{
			Log.e("activityThread", "null");
		}
		
		Looper.prepare();
		looper = Looper.myLooper();	
		// Looper.loop() is entered again after each throwable, so a failing message doesn't end
		// the thread.
		while(true){
			try{
			Looper.loop();
			}
			catch(Throwable e)
			{
				// The report is posted to this same looper and is handled once the loop restarts.
				ThrowableMessageHandler thm = new ThrowableMessageHandler(this,getLooper(),e);
				thm.sendEmptyMessage(0);
				if(MainLooperHook.getInstance().getActivity()!=null){
					MainLooperHook.getInstance().getActivity().finish();
					MainLooperHook.getInstance().setActivity(null);
				}
			}
		}
	}
	/**
	 * Always returns true, so ExceptionThreadGroup never passes the throwable on; with no listener
	 * it is only printed.
	 */
	public boolean handleThrowable(Throwable e) {
		
	    
		if(e==null){
			return true;
		}
		if(throwableListener!=null)
		{
			throwableListener.onThrowable(e);
		}
		else{
			e.printStackTrace();
		}
		return true;
	}
	public void registerOnThrowableListener(ZenlaviaThrowable throwable) 
	{
		throwableListener = throwable;	
	}
	
}
