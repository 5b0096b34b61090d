package org.synebex.plugin;

import java.net.URI;

/**
 * Records a request's URI and name along with a timestamp.
 */
class RequestInfo {
	public URI uri;
	public long timestamp;
	public String name;
	final Dispatcher outer;
	RequestInfo(Dispatcher outer)
	{
		this.outer=outer;
	}
}
