/*
 * Wires the activity tracking together. The constructor finds the host Application, reads a value
 * from the host context by reflection and adds an ActivityResolver to the resolver chain; start
 * then publishes a StartActivityHandler as the StartActivity service. activityStack is the shared
 * state: the handler clears it and queues entries, removeEntry drops matches for DestroyActivity,
 * and the resolver pops entries when the launch activity is resolved.
 */
package org.synebex.plugin;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;

import java.util.ArrayList;
import java.util.List;

import org.zenlavia.Bundle.StartActivity;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceRegistration;

public class ActivityTrackerActivator implements BundleActivator
{
	private ServiceRegistration registration = null;
	private StartActivityHandler activityService = null;

	Framework oscar = null;
	private ResolverChain resolverChain = null;

	/**
	 * The newest entry sits at the end, where ActivityResolver reads and removes it.
	 */
	List<ActivityEntry> activityStack = new ArrayList<ActivityEntry>();
	private Object reflectedValue = null;

	ClassLookup classResolver = null;

	private Application application = null;
	private ApplicationInfo applicationInfo = null;
	ActivityLifecycleManager lifecycleManager = null;

	public ActivityTrackerActivator(Framework oscar,
			ResolverChain resolverChain, ClassLookup classResolver,
			ActivityLifecycleManager lifecycleManager) {
		this.oscar = oscar;
		this.resolverChain = resolverChain;

		this.lifecycleManager = lifecycleManager;
		this.classResolver = classResolver;
		// A host Activity yields its Application, and a host Application is used as it is.
		if (Activity.class
				.isAssignableFrom(oscar.getHostContext().getClass())) {
			application = ((Activity) oscar.getHostContext()).getApplication();
		} else if (Application.class.isAssignableFrom(oscar.getHostContext()
				.getClass())) {
			application = (Application) oscar.getHostContext();
		} else {
			application = ((Activity) oscar.getHostContext()).getApplication();
		}
		applicationInfo = oscar.getHostContext().getApplicationInfo();
		// reads two nested fields of the host context by reflection
		try {
			// Both field names come from ResourceResolver's string table; the three caught
			// reflection exceptions are printed and leave reflectedValue null.
			Context context = (Context) new FieldAccessor(oscar.getHostContext(),
					ResourceResolver.getInstance(null).getString(2)).get();
			reflectedValue = new FieldAccessor(context, ResourceResolver
					.getInstance(null).getString(3)).get();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		resolverChain.addResolver(new ActivityResolver(this));
	}

	@Override
	public void start(BundleContext bundleContext) throws Exception {

		activityService = new StartActivityHandler(this);
		registration = bundleContext.registerService(
				StartActivity.class.getName(), activityService, null);
	}

	@Override
	public void stop(BundleContext bundleContext) throws Exception {
		// Unregisters what start registered, so start must have run first.
		registration.unregister();
	}

	final void removeEntry(ActivityEntry entry) {
		int i;

		// Walking from the end keeps the indices still to be visited valid after a removal; every
		// matching entry is removed, duplicates included.
		for (i = activityStack.size() - 1; i >= 0; i--)
			if (activityStack.get(i).matchesOther(entry))
				activityStack.remove(i);
	}
}
