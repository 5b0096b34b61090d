package org.synebex.sv;

/**
 * Holds package, activity and extra names, all null until they are set.
 */
class ActivityRecord
{
	public String packageName;
	public String activity;
	public String extra;
	final ActivityTrackerActivator owner;

	ActivityRecord(ActivityTrackerActivator owner) {
		this.owner = owner;

		packageName = null;
		activity = null;
		extra = null;
	}
}
