package testplugin.hello;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The plug-in's broadcast receiver, for the tests: it notes the action and the context it got.
 */
public class HelloReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		System.setProperty("testplugin.receiver", intent.getAction() + " " + context.getClass().getSimpleName());
	}
}
