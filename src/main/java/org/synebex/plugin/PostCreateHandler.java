package org.synebex.plugin;

import android.app.Activity;
import android.app.Instrumentation;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Work after an activity's onCreate: the Host goes back into the activity's Instrumentation field
 * in case onCreate replaced it, and messages the main-looper hook held back are sent on.
 */
class PostCreateHandler extends Handler
{
	final Host host;
	final Activity activity;

	PostCreateHandler(Host host, Looper looper, Activity activity)
	{
		super(looper);
		this.host = host;
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg)
	{
		String field = ReflectUtil.findFieldName(Activity.class, Instrumentation.class);
		ReflectUtil.setFieldOfType(Activity.class, activity, host, Instrumentation.class.getCanonicalName(),
				field != null ? field : "mInstrumentation");
		MainLooperHook.getInstance().resendPendingMessages();
		super.handleMessage(msg);
	}
}
