package org.synebex.plugin;

import java.net.URI;

import org.zenlavia.Bundle.dispatch.WorkerCallback;

/**
 * Retry state for one call. maxAttempts is fixed at 5 on creation and attempts starts at 0.
 */
class PendingCall{
	public int attempts;
	public int maxAttempts;
	public WorkerCallback callback;
	public URI uri;
	final Dispatcher outer;
	PendingCall(Dispatcher outer)
	{
		this.outer=outer;
		this.maxAttempts=5;
	}
}
