package org.synebex.plugin;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleEvent;
import org.osgi.framework.SynchronousBundleListener;

/**
 * Synchronous, so it reacts before the bundle's removal or stop finishes.
 */
class ThemeBundleListener implements SynchronousBundleListener {
	final ThemeManager manager;

	ThemeBundleListener(ThemeManager manager) {
		this.manager = manager;
	}

	@Override
	public void bundleChanged(BundleEvent event) {
		if (BundleEvent.UNINSTALLED == event.getType()) {
			String strBundleId = manager.oscar.getProperties().getProperty(ThemeManager.themeBundleIdKey);
			long bundleID = 0;
			if (strBundleId != null) {
				bundleID = Long.parseLong(strBundleId);
			}

			// If the active theme bundle is uninstalled, it switches back to the system bundle's
			// theme.
			if (bundleID == event.getBundle().getBundleId()) {
				Bundle bundle = manager.oscar.getBundle(0);
				manager.switchTheme(bundle);
			}
			manager.listenerRegistrar.unregisterOnThemeListener(event.getBundle());
		} else if (BundleEvent.STOPPED == event.getType()) {
			// 提前告诉监听器不要再监听主题切换事件了
			manager.listenerRegistrar.unregisterOnThemeListener(event.getBundle());
		}
	}

}
