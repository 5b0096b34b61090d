package org.synebex.plugin;

import android.content.Context;

public class ExceptionThreadGroup extends ThreadGroup {
	private Context mContext = null;
	public ExceptionThreadGroup(String name,Context context) {
		super(name);
		this.mContext = context;
	}
	/**
	 * Uncaught throwables from this group go to the hook thread; handleThrowable always returns
	 * true, so the default group handling never runs.
	 */
	public void uncaughtException(Thread t, Throwable e)
	{
		
		if(!MainLooperHook.getInstance().getHookThread().handleThrowable(e))
		{
			super.uncaughtException(t, e);
			
		}
	    
	}
}
