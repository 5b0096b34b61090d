package org.synebex.plugin;

/**
 * Whether an activity the Host is creating is being recreated; nothing here recreates one, so
 * the answer is no.
 */
class RecreateChecker
{
	final Host host;

	RecreateChecker(Host host)
	{
		this.host = host;
	}

	boolean check()
	{
		return false;
	}
}
