package org.synebex.plugin;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class DeferredContextHandler extends Handler
{
	final AsyncCallbackHandler owner;

	DeferredContextHandler(AsyncCallbackHandler owner, Looper looper)
	{
		super(looper);
		this.owner = owner;
	}

	/**
	 * Clears the activity MainLooperHook holds on the looper given at construction.
	 */
	@Override
	public void handleMessage(Message msg)
	{
		MainLooperHook.getInstance().setActivity(null);

		super.handleMessage(msg);
	}
}
