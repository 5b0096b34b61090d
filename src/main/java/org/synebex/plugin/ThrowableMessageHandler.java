package org.synebex.plugin;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Handler on the given looper; any message it receives hands the one stored throwable to
 * MainLooperThread.handleThrowable.
 */
class ThrowableMessageHandler extends Handler
{
	final MainLooperThread looperThread;
	final Throwable throwable;
	ThrowableMessageHandler(MainLooperThread looperThread,Looper looper,Throwable throwable)
	{
		super(looper);
		this.looperThread = looperThread;
		this.throwable = throwable;
	}
    @Override
	public void handleMessage(Message msg) {
		looperThread.handleThrowable(throwable);
		
	}
}
