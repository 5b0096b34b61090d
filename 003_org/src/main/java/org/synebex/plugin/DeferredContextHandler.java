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
	 * Clears the shared ActivityContextHolder on the looper given at construction.
	 */
	@Override
	public void handleMessage(Message msg)
	{
		ActivityContextHolder.getInstance().clear();

		super.handleMessage(msg);
	}
}
