package org.synebex.plugin;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.net.URI;
import java.util.HashMap;
import java.util.List;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceRegistration;
import org.zenlavia.Bundle.dispatch.ProcessorItem;
import org.zenlavia.Bundle.dispatch.WorkerCallback;

/**
 * The framework's dispatch service: calls are queued on the dispatcher, which runs on its own
 * thread, once at each call and then once a second while calls wait for their answer.
 */
public class DispatchHost implements BundleActivator {
	final Dispatcher dispatcher = new Dispatcher(this);
	final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final Framework framework;
	private Handler handler;
	private ServiceRegistration registration;

	public DispatchHost(Framework framework) {
		this.framework = framework;
	}

	public void start(BundleContext context) throws Exception {
		HandlerThread thread = new HandlerThread("dispatch");
		thread.start();
		handler = new Handler(thread.getLooper());
		registration = context.registerService(DispatchHost.class.getName(), this, null);
	}

	public void stop(BundleContext context) throws Exception {
		registration.unregister();
		handler.getLooper().quit();
	}

	public void call(URI uri, HashMap<String, Object> params, WorkerCallback callback) {
		dispatcher.enqueue(uri, params, callback);
		handler.post(new DispatchRunnable(this));
	}

	void schedule() {
		handler.postDelayed(new DispatchRunnable(this), 1000);
	}

	/** The bundle and the processor registered for the URI's scheme, host and path, or null. */
	Object[] findProcessor(URI uri) throws Exception {
		for (Bundle bundle : framework.getBundles()) {
			if (!(bundle instanceof BundleImpl)) {
				continue;
			}
			List<ProcessorItem> items = ((BundleImpl) bundle).getPluginBundle().getProcessors();
			if (items == null) {
				continue;
			}
			for (ProcessorItem item : items) {
				URI u = new URI(item.uri);
				if (u.getScheme().equals(uri.getScheme()) && u.getHost().equals(uri.getHost())
						&& u.getPath().equals(uri.getPath())) {
					return new Object[] { bundle, item };
				}
			}
		}
		return null;
	}
}
