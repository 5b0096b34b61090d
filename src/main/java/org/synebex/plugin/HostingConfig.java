package org.synebex.plugin;

/**
 * Switches of the hosting layer: whether the theme feature is on, whether a plug-in activity's
 * package info is also attached to its base context, and the debug mode.
 */
public class HostingConfig
{
	public static final int DEBUG_MODE = 1;

	/** The theme feature. */
	public static boolean enabled = true;

	private static final HostingConfig instance = new HostingConfig();

	public boolean hookPackages = false;

	public static HostingConfig getInstance()
	{
		return instance;
	}

	/** DEBUG_MODE while AppConfig.debugEnabled is set. */
	public int getMode()
	{
		return AppConfig.debugEnabled ? DEBUG_MODE : 0;
	}
}
