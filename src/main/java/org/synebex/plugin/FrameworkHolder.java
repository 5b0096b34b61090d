package org.synebex.plugin;

/**
 * The running framework, for the hooks that the platform creates without one.
 */
class FrameworkHolder
{
	static Framework oscar = null;
}
