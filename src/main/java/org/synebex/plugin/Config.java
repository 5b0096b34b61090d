package org.synebex.plugin;

/**
 * The framework's plug-in mode. Mode 9, the default, runs plug-ins isolated in their own
 * contexts (their package name, package manager, notifications, content resolver and services go
 * through the framework), lets APK files be installed as plug-ins, and keeps a plug-in running
 * when its last activity closes.
 */
public class Config
{
	private static int mode = 9;

	public static int getMode()
	{
		return mode;
	}

	/** Any other mode runs plug-ins in the host's own identity and stops them with their last activity. */
	public static void setMode(int mode)
	{
		Config.mode = mode;
	}
}
