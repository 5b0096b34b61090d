package org.zenlavia.Bundle.bundlerpc;

import java.net.URI;

import org.osgi.framework.BundleContext;
import org.zenlavia.Bundle.OSGIServiceAgent;

/**
 * A bundle's handle on the framework's RPCService: a processor is named by its URI
 * (scheme://host/path), as the bundle that offers it registered it.
 */
public class BundleRPCAgent {
	private final BundleContext context;

	public BundleRPCAgent(BundleContext context) {
		this.context = context;
	}

	private RPCService service() {
		return new OSGIServiceAgent<RPCService>(context, RPCService.class, OSGIServiceAgent.real_time).getService();
	}

	public <T> T syncCall(String name, Class<T> callbackInterface) throws Throwable {
		return service().syncCall(new URI(name), callbackInterface);
	}

	public <T> void asynCall(String name, Class<T> callbackInterface, RPCCallback<T> callback) throws Exception {
		service().asynCall(new URI(name), callbackInterface, callback);
	}
}
