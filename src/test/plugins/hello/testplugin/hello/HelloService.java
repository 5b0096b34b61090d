package testplugin.hello;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/**
 * The plug-in's service, for the tests: it notes each callback in the system property
 * testplugin.service.
 */
public class HelloService extends Service {

	private static void note(String event) {
		System.setProperty("testplugin.service", System.getProperty("testplugin.service", "") + event + " ");
	}

	@Override
	public void onCreate() {
		note("create");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		note("start:" + intent.getStringExtra("word"));
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		note("bind");
		return new Binder();
	}

	@Override
	public boolean onUnbind(Intent intent) {
		note("unbind");
		return false;
	}

	@Override
	public void onDestroy() {
		note("destroy");
	}
}
