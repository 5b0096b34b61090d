package org.synebex.plugin;

/**
 * Switches of the hosting layer: whether the theme feature is on, whether a plug-in activity's
 * package info is also attached to its base context, and the debug mode.
 */
public class AppConfig2
{
	public static final int DEBUG_MODE = 1;

	/** The theme feature. */
	public static boolean enabled = true;

	private static final AppConfig2 instance = new AppConfig2();

	public boolean hookPackages = false;

	public static AppConfig2 getInstance()
	{
		return instance;
	}

	/** DEBUG_MODE while AppConfig.debugEnabled is set. */
	public int getMode()
	{
		return AppConfig.debugEnabled ? DEBUG_MODE : 0;
	}
}
