package org.synebex.plugin;

import android.util.Log;

/**
 * Log lines tagged with the class that writes them.
 */
public class LogUtil
{
	public static void log(Class<?> cls, String msg)
	{
		Log.i(cls.getSimpleName(), msg);
	}

	public static void debug(Class<?> cls, String msg)
	{
		Log.d(cls.getSimpleName(), msg);
	}

	public static void trace(Class<?> cls, String msg)
	{
		Log.v(cls.getSimpleName(), msg);
	}

	public static void error(Class<?> cls, String msg)
	{
		Log.e(cls.getSimpleName(), msg);
	}

	public static void error(String msg)
	{
		Log.e("LogUtil", msg);
	}
}
