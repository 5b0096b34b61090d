package org.zenlavia.app;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The host Service's callbacks, handed on to the plug-ins' services.
 */
public interface ProxyService {
	void onCreate(Service service);

	void onDestroy();

	void onStart(Intent intent, int startId);

	int onStartCommand(Intent intent, int flags, int startId);

	boolean onUnbind(Intent intent);

	IBinder onBind(Intent intent);

	void onTaskRemoved(Intent rootIntent);

	void onRebind(Intent intent);

	boolean onStop(Intent intent);
}
