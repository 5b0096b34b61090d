package org.synebex.plugin;

/**
 * Holds package, activity and extra names, all null until they are set.
 */
class ActivityNameRecord
{
	public String packageName;
	public String activity;
	public String extra;
	final ActivityTrackerActivator owner;

	ActivityNameRecord(ActivityTrackerActivator owner) {
		this.owner = owner;

		packageName = null;
		activity = null;
		extra = null;
	}
}
