package org.zenlavia.Bundle.bundlerpc;

import java.net.URI;

/**
 * Told the result of an asynchronous call between bundles.
 */
public interface RPCCallback<T> {
	void reply(URI uri, T result);

	void Exception(URI uri, Throwable throwable);
}
