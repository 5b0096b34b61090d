package org.zenlavia.Bundle.dispatch;

import java.net.URI;
import java.util.HashMap;

import org.osgi.framework.BundleContext;
import org.synebex.plugin.DispatchHost;
import org.zenlavia.Bundle.OSGIServiceAgent;

/**
 * A bundle's handle on the framework's dispatch service: the url names a bundle's processor, the
 * params go to it, and its answer, a time-out or its failure reaches the callback.
 */
public class DispatchAgent {
	private final BundleContext context;

	public DispatchAgent(BundleContext context) {
		this.context = context;
	}

	public void call(String url, HashMap<String, Object> params, WorkerCallback callback) {
		URI uri = null;
		try {
			uri = new URI(url);
			new OSGIServiceAgent<DispatchHost>(context, DispatchHost.class, OSGIServiceAgent.real_time).getService()
					.call(uri, params, callback);
		} catch (Exception e) {
			callback.Exception(uri, e);
		}
	}
}
