package org.synebex.plugin;

/**
 * A service registration record. refCount counts the holders of the service, and args holds any
 * extra registration values.
 */
class ServiceEntry
{
	public int refCount = 0;
	public Object service = null;
	public Object[] args = null;
}
