/*
 * Lets the resolver chain answer a request for the host's launch activity with the plug-in
 * activity queued before that launch. resolve pops the newest ActivityEntry from the owner's
 * activityStack and returns its Class or class name. When the stack is empty, the
 * Regain_Home_Activity property, or else Config.getMode(), decides between the lifecycle manager's
 * last activity class and null.
 */
package org.synebex.plugin;

import android.app.Activity;

class ActivityResolver implements ObjectResolver {
	final ActivityTrackerActivator owner;

	ActivityResolver(ActivityTrackerActivator owner) {
		this.owner = owner;
	}

	@Override
	public boolean accepts(BundleModule module, String className) {
		if (className.equals(owner.oscar.getLaunchActivity().getCanonicalName()))
			return true;
		else
			return false;
	}

	@Override
	public Object resolve(BundleModule module, String className) {
		// nothing pending: the configuration decides whether the last activity is restored
		if (owner.activityStack.size() == 0) {
			String str = owner.oscar.getProperties().getProperty(
					"Regain_Home_Activity");
			if (str != null && str.equals("true")) {
				return owner.lifecycleManager.popLastActivityClass();
			} else if (str != null && str.equals("false")) {
				return null;
			}
			// Reached only when the property is absent or is neither "true" nor "false".
			if (Config.getMode() == 9)
				return owner.lifecycleManager.popLastActivityClass();
			else
				return null;
		}

		ActivityEntry entry = owner.activityStack.get(owner.activityStack
				.size() - 1);

		// Removing the entry means a queued launch is answered once.
		owner.activityStack.remove(owner.activityStack.size() - 1);

		return entry.getTarget();
	}

	@Override
	public Class resolveClass(BundleModule module, Class theClass) {
		// Every Activity subclass is returned whatever its loader, which changes only the log
		// line; any other class gives null.
		if (Activity.class.isAssignableFrom(theClass)) {
			ClassLoader loader = theClass.getClassLoader();
			if (loader instanceof BundleClassInfo) {
				LogUtil.log(this.getClass(), "loadClassFinish:"
						+ theClass.getName() + ":ModuleClassLoader");
				return theClass;
			} else if (loader instanceof BundleClassLoader) {
				LogUtil.log(this.getClass(), "loadClassFinish:"
						+ theClass.getName() + ":MyPluginClassLoader");
				BundleClassInfo info = ((BundleClassLoader) loader)
						.getClassInfo();

				BundleImpl bundle = (BundleImpl) owner.oscar.getBundle(PluginBundle
						.parseLeadingLong(info.getModule().getId()));
				return theClass;
			}
			return theClass;
		}
		return null;
	}
}
