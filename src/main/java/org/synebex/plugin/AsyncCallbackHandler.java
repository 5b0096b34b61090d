package org.synebex.plugin;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.zenlavia.app.AsyncCallBack;

class AsyncCallbackHandler extends Handler
{
	final Framework framework;
	final AsyncCallBack callback;
	
	AsyncCallbackHandler(Framework framework, Looper looper, AsyncCallBack callback)
	{
		super(looper);
		this.framework = framework;
		this.callback = callback;
	}

	@Override
	public void handleMessage(Message msg)
	{
		// A null callback is allowed; the result is then dropped.
		if (callback != null)
			callback.success(framework.getResult());
		
		// The context is cleared in a later message on the main looper, after this one has
		// returned.
		new DeferredContextHandler(this, MainLooperHook.getInstance().getMainLooper()).sendEmptyMessage(0);
		
		super.handleMessage(msg);
	}
}
