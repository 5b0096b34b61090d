package org.zenlavia.Bundle.bundlerpc;

import java.net.URI;

/**
 * Calls between bundles: a processor registered under a URI by one bundle is called by another
 * through a proxy of the given interface.
 */
public interface RPCService {
	<T> T syncCall(URI processorUri, Class<T> callbackInterface) throws Throwable;

	<T> void asynCall(URI processorUri, Class<T> callbackInterface, RPCCallback<T> callback);

	void register(long bundleId, URI uri, String className);

	void unregister(long bundleId, URI uri, String className);

	void register(long bundleId, URI uri, Class processorClass);

	void unregister(long bundleId, URI uri, Class processorClass);
}
