package org.synebex.plugin;

import org.zenlavia.Bundle.Throwable.LoggerService;

/**
 * One listener registered with LoggerHub: the bundle that registered it and the tag it listens
 * to. Two entries are equal when all three match, so a new entry can remove a registered one.
 */
class LoggerListenerEntry
{
	final LoggerHub hub;

	long bundleId = 0;
	String tag = null;
	LoggerService listener = null;

	LoggerListenerEntry(LoggerHub hub)
	{
		this.hub = hub;
	}

	@Override
	public boolean equals(Object o)
	{
		if (!(o instanceof LoggerListenerEntry))
			return false;
		LoggerListenerEntry e = (LoggerListenerEntry) o;
		return bundleId == e.bundleId && tag.equals(e.tag) && listener.equals(e.listener);
	}

	@Override
	public int hashCode()
	{
		return (int) bundleId * 31 * 31 + tag.hashCode() * 31 + listener.hashCode();
	}
}
