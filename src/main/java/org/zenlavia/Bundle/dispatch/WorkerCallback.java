package org.zenlavia.Bundle.dispatch;

import java.net.URI;

/**
 * Told the reply, time-out or failure of a dispatched call.
 */
public interface WorkerCallback {
	void reply(URI uri, Object... payloads) throws Exception;

	void timeout(URI uri) throws Exception;

	void Exception(URI uri, Throwable throwable);
}
