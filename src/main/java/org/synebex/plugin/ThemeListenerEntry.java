package org.synebex.plugin;

import org.zenlavia.Bundle.Theme.OnThemeChengeListener;

/**
 * Pairs a listener with the bundle that registered it. Bundle id 0 means the bundle is unknown or
 * the listener belongs to the system bundle.
 */
class ThemeListenerEntry {
	long bundleId;
	OnThemeChengeListener listener;
	final ThemeManager manager;

	ThemeListenerEntry(ThemeManager manager) {
		this.manager = manager;
		this.bundleId = 0;
		this.listener = null;
	}

}
