/*
 * Identifies a plug-in activity by a bundle context plus either its Class or its class name, and
 * each constructor sets only one of the two. Entries match when their contexts are equal and their
 * class names are equal. So an entry built from class a.B and one built from the String "a.B"
 * under the same context match.
 */
package org.synebex.plugin;

import org.osgi.framework.BundleContext;

class ActivityEntry {
	private BundleContext context = null;
	private Class activityClass = null;
	private String activityName = null;
	final ActivityTrackerActivator owner;

	public ActivityEntry(ActivityTrackerActivator owner,
			BundleContext context, Class activityClass) {
		this.owner = owner;

		this.context = null;
		this.activityClass = null;
		activityName = null;

		this.context = context;
		this.activityClass = activityClass;
	}

	public ActivityEntry(ActivityTrackerActivator owner,
			BundleContext context, String className) {
		this.owner = owner;

		this.context = null;
		activityClass = null;
		activityName = null;

		this.context = context;
		this.activityName = className;
	}

	public boolean matches(BundleContext context, String className) {
		if (!context.equals(this.context))
			return false;
		return getClassName().equals(className);
	}

	public boolean matchesOther(ActivityEntry entry) {
		return matches(entry.context, entry.getClassName());
	}

	/**
	 * Prefers the name when one was given, while getTarget prefers the Class instead.
	 */
	public String getClassName() {
		if (activityName != null)
			return activityName;
		return activityClass.getName();
	}

	public Object getTarget() {
		if (activityClass != null)
			return activityClass;
		return activityName;
	}

	@Override
	public String toString() {
		return context.getBundle().toString() + getTarget();
	}
}
