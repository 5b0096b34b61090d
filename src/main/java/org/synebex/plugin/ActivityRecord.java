package org.synebex.plugin;

import android.app.Activity;

import java.io.Serializable;

/**
 * A plug-in activity on the saved activity stack: the process that made it, its bundle's
 * symbolic name and its class name (never the Activity itself).
 */
class ActivityRecord implements Serializable
{
	private static final long serialVersionUID = 1L;

	private final int pid;
	private final String symbolicName;
	private final String className;
	private boolean destroyed = false;

	ActivityRecord(int pid, String symbolicName, Activity activity)
	{
		this.pid = pid;
		this.symbolicName = symbolicName;
		this.className = activity.getClass().getName();
	}

	int getPid()
	{
		return pid;
	}

	String getSymbolicName()
	{
		return symbolicName;
	}

	String getClassName()
	{
		return className;
	}

	boolean isDestroyed()
	{
		return destroyed;
	}

	void setDestroyed(boolean destroyed)
	{
		this.destroyed = destroyed;
	}

	/** The same activity class of the same bundle in the same process gives the same text. */
	@Override
	public String toString()
	{
		return pid + ":" + symbolicName + ":" + className;
	}
}
