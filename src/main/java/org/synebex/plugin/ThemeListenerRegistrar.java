package org.synebex.plugin;

import java.util.List;

import org.zenlavia.Bundle.Theme.OnThemeChengeListener;
import org.zenlavia.Bundle.Theme.RegThemeChengeListener;
import org.osgi.framework.Bundle;

class ThemeListenerRegistrar implements RegThemeChengeListener {
	final ThemeManager manager;

	ThemeListenerRegistrar(ThemeManager manager) {
		this.manager = manager;
	}

	public void registerOnThemeListener(OnThemeChengeListener listener) {
		// Duplicate registration is ignored. The check runs outside the lock, so two concurrent
		// calls may both add the listener.
		if (this.manager.findListener(listener) != null) {
			return;
		}
		// 锁定
		synchronized (this.manager.listeners) {
			ThemeListenerEntry le = new ThemeListenerEntry(this.manager);
			ClassLoader loader = listener.getClass().getClassLoader();
			// Only listeners loaded by a bundle class loader get a bundle id. Others keep 0.
			if (loader instanceof BundleClassLoader) {
				BundleClassInfo bundleClassInfo = ((BundleClassLoader) loader).getClassInfo();
				if ((BundleImpl) this.manager.oscar.getBundle(PluginBundle.parseLeadingLong(bundleClassInfo.getModule().getId())) != null) {
					le.bundleId = ((BundleImpl) this.manager.oscar
							.getBundle(PluginBundle.parseLeadingLong(bundleClassInfo.getModule().getId()))).getBundleId();
				}
			}

			le.listener = listener;
			this.manager.listeners.add(le);
		}
	}

	public void unregisterOnThemeListener(OnThemeChengeListener listener) {
		ThemeListenerEntry le = this.manager.findListener(listener);
		if (le != null) {
			// 锁定
			synchronized (this.manager.listeners) {
				this.manager.listeners.remove(le);
			}
		}
	}

	/**
	 * Removes every listener owned by the bundle, so it gets no callbacks once it has stopped.
	 */
	public void unregisterOnThemeListener(Bundle bundle) {

		List<ThemeListenerEntry> list = this.manager.findListenersByBundleId(bundle.getBundleId());
		synchronized (this.manager.listeners) {
			for (int i = 0; i < list.size(); i++) {
				this.manager.listeners.remove(list.get(i));
			}
		}

	}
}
