/*
 * Serves the StartActivity interface by sending plug-in activity launches through the host's
 * launch activity. To launch, it clears the owner's activityStack, queues an ActivityEntry for the
 * plug-in class or its name, and starts the launch activity instead. ActivityResolver later pops
 * that entry when the launch activity class is resolved. DestroyActivity removes matching entries,
 * and getIntentActivity queues and redirects but leaves starting the intent to its caller.
 */
package org.synebex.plugin;

import android.app.Activity;
import android.content.Intent;

import java.util.Iterator;

import org.zenlavia.Bundle.StartActivity;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;

class StartActivityHandler implements StartActivity {
	final ActivityTrackerActivator owner;

	StartActivityHandler(ActivityTrackerActivator owner) {
		this.owner = owner;
	}

	@Override
	public void StartActivity(final BundleContext bundleContext,
			final Intent intent) {
		String className = "";
		Class clazz;
		// An intent without an explicit component is started as it is, in a new task.
		if (intent.getComponent() != null) {
			className = intent.getComponent().getClassName();
			// The shared class lookup is tried first, then the calling bundle's module loader; a
			// ClassNotFoundException is swallowed, so the entry falls back to the class name.
			clazz = owner.classResolver.findClassByName(className);
			BundleImpl bundle = ((BundleImpl) bundleContext.getBundle());
			if (clazz == null) {
				try {
					clazz = bundle.getPluginBundle().getCurrentModule()
							.getClassLoader().loadClass(className);
				} catch (ClassNotFoundException e) {
				}
			}
			owner.activityStack.clear();
			ActivityNameRecord record = new ActivityNameRecord(owner);
			if (clazz == null) {
				ActivityEntry entry = new ActivityEntry(owner, bundleContext,
						className);
				owner.activityStack.add(entry);
			} else {
				ActivityEntry entry = new ActivityEntry(owner, bundleContext,
						clazz);
				owner.activityStack.add(entry);
			}

			// The explicit component is replaced by the launch activity, which the resolver maps
			// back to the queued entry.
			intent.setClassName(owner.oscar.getHostContext(), owner.oscar.getLaunchActivity()
					.getCanonicalName());
		}
		// The host context may not be an Activity, and Android needs NEW_TASK to start an activity
		// from a non-Activity context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		owner.oscar.getHostContext().startActivity(intent);

	}

	@Override
	public void StartActivity(BundleContext bundleContext, Intent intent,
			Class clazz) {
		// The Class is given directly here, so no lookup is done.
		owner.activityStack.clear();
		ActivityEntry entry = new ActivityEntry(owner, bundleContext, clazz);
		owner.activityStack.add(entry);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		intent.setClass(owner.oscar.getHostContext(), owner.oscar.getLaunchActivity());

		owner.oscar.getHostContext().startActivity(intent);
	}

	@Override
	public void DestroyActivity(BundleContext bundleContext, Class clazz) {
		ActivityEntry entry = new ActivityEntry(owner, bundleContext, clazz);
		// Removes every queued entry with the same context and class name.
		owner.removeEntry(entry);
		return;
	}






	@Override
	public void StartActivity(BundleContext context, Bundle b, String className) {
		// The stack is cleared before loading, so a class that is not found leaves it empty and
		// starts nothing.
		owner.activityStack.clear();

		BundleImpl bundle = (BundleImpl) b;
		Class<?> clazz;
		try {
			clazz = bundle.getPluginBundle().getCurrentModule()
					.getClassLoader().loadClass(className);
		} catch (ClassNotFoundException e1) {
			LogUtil.log(this.getClass(), bundle.getSymbolicName() + "没有找到"
					+ className);
			return;
		}

		// The entry carries the calling context, while the class comes from bundle b's module.
		ActivityEntry entry = new ActivityEntry(owner, context, clazz);
		owner.activityStack.add(entry);

		Intent intent = new Intent();
		intent.setClassName(owner.oscar.getHostContext(), owner.oscar.getLaunchActivity()
				.getCanonicalName());
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		owner.oscar.getHostContext().startActivity(intent);
	}

	@Override
	public void AddActivity(BundleContext context, String className) {

		// The launch activity's own name is never queued, and such a call leaves the stack
		// unchanged.
		if (className.equals(owner.oscar.getLaunchActivity().getCanonicalName()))
			return;

		// Clearing first leaves the stack holding only the new entry.
		owner.activityStack.clear();


		ActivityEntry entry = new ActivityEntry(owner, context, className);
		Iterator<ActivityEntry> it = owner.activityStack.iterator();

		while (it.hasNext()) {
			if (it.next().matchesOther(entry))
				return;
		}
		owner.activityStack.add(entry);
	}
	
	@Override
	public void AddActivity(BundleContext context, Class clazz) {
		
		if (clazz.getCanonicalName().equals(owner.oscar.getLaunchActivity().getCanonicalName()))
			return;

		owner.activityStack.clear();

		ActivityEntry entry = new ActivityEntry(owner, context, clazz);
		Iterator<ActivityEntry> it = owner.activityStack.iterator();

		while (it.hasNext()) {
			if (it.next().matchesOther(entry))
				return;
		}
		owner.activityStack.add(entry);
	}

	@Override
	public Intent getIntentActivity(Activity activity, BundleContext context,
			Intent intent) {
		owner.activityStack.clear();
		String className = "";
		// Without a component, the stack is still left cleared and the intent is returned
		// unchanged; otherwise the class name is queued as a name, without loading it.
		if (intent.getComponent() != null) {
			className = intent.getComponent().getClassName();
			ActivityEntry entry = new ActivityEntry(owner, context, className);
			owner.activityStack.add(entry);
			intent.setClassName(owner.oscar.getHostContext(), owner.oscar
					.getLaunchActivity().getCanonicalName());
		}
		return intent;
	}

}
