package org.zenlavia.app;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import org.zenlavia.Bundle.OSGIServiceAgent;

/**
 * The host Service that plug-in services run behind: each of its callbacks goes to the
 * framework's ProxyService, which hands it to the plug-in service the intent names.
 */
public class zenlaviaService extends Service {
	private OSGIServiceAgent<ProxyService> agent = null;

	private ProxyService proxy() {
		if (agent == null) {
			agent = new OSGIServiceAgent<ProxyService>(
					FrameworkFactory.getInstance().getFrame().getSystemBundleContext(), ProxyService.class);
		}
		return agent.getService();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		proxy().onCreate(this);
	}

	@Override
	public void onStart(Intent intent, int startId) {
		proxy().onStart(intent, startId);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return proxy().onStartCommand(intent, flags, startId);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return proxy().onBind(intent);
	}

	@Override
	public void onRebind(Intent intent) {
		proxy().onRebind(intent);
	}

	@Override
	public boolean onUnbind(Intent intent) {
		return proxy().onUnbind(intent);
	}

	@Override
	public void onTaskRemoved(Intent rootIntent) {
		proxy().onTaskRemoved(rootIntent);
	}

	@Override
	public void onDestroy() {
		proxy().onDestroy();
		super.onDestroy();
	}
}
