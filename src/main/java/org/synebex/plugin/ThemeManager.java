package org.synebex.plugin;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.zenlavia.Bundle.Theme.OnThemeChengeListener;
import org.zenlavia.Bundle.Theme.RegThemeChengeListener;
import org.zenlavia.Bundle.Theme.ThemeControl;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.BundleException;
import org.osgi.framework.ServiceRegistration;

/**
 * Tracks which bundle supplies the theme, and tells the registered listeners before and after a
 * switch.
 */
public class ThemeManager implements OnThemeChengeListener, BundleActivator {
	private static ThemeManager instance = null;

	/**
	 * Lazy singleton. The public constructor also overwrites the instance, so the last one
	 * constructed wins.
	 */
	public synchronized static ThemeManager getInstance(Framework oscar) {
		if (instance == null) {
			instance = new ThemeManager(oscar);
		}
		return instance;
	}

	private Context context = null;

	Framework oscar = null;

	public ThemeManager(Framework oscar) {
		this.oscar = oscar;
		instance = this;
	}

	public boolean hasActiveThemeBundle() {
		BundleImpl themeBundle = this.getThemeBundle();
		// Bundle 0 is the system bundle, so a theme from it counts as no theme bundle.
		if (themeBundle.getBundleId() == 0) {
			return false;
		}
		return true;
	}

	public int getCurrentTheme() {
		int currentTheme = 0;

		// With the feature off, the host application's theme is used.
		if (!HostingConfig.enabled) {

			return this.oscar.getApplicationInfo().theme;
		}
		BundleImpl currentThemeBundle = this.getThemeBundle();
		String id = this.oscar.getProperties().getProperty(themeIdKey);

		// Default order is bundle package theme, then host theme. A stored explicit id overrides
		// both.
		if (currentThemeBundle.getPluginBundle().getPackageInfo() != null) {
			currentTheme = currentThemeBundle.getPluginBundle().getPackageInfo().applicationInfo.theme;
		} else {
			currentTheme = this.oscar.getApplicationInfo().theme;
		}

		// The string "null" is checked because switchThemeWithId may store a null id.
		if (id != null && !id.equals("null")) {
			// A value that is not numeric throws NumberFormatException.
			currentTheme = Integer.parseInt(id);
		}
		return currentTheme;
	}

	static String themeBundleIdKey = "DFWWEDZDFSEFDSD";
	private static String themeIdKey = "FFSEXSFFESEEFF";

	public BundleImpl getThemeBundle() {
		String strBundleId = this.oscar.getProperties().getProperty(themeBundleIdKey);
		long bundleID = 0;
		if (strBundleId != null) {
			bundleID = Long.parseLong(strBundleId);
		}
		// With the feature off, the stored bundle id is ignored and bundle 0 is used.
		if (!HostingConfig.enabled) {
			bundleID = 0;
		}
		Bundle bundle = this.oscar.getBundle(bundleID);

		if (bundle != null) {
			int state = bundle.getState();
			// Starts a bundle that is installed or resolved. Start failures are ignored and the
			// bundle is returned anyway.
			if (state != Bundle.ACTIVE && state != Bundle.STARTING && state != Bundle.STOPPING
					&& state != Bundle.UNINSTALLED) {
				try {
					bundle.start();
				} catch (BundleException e) {
				}
			}
		} else {
			// Falls back to the system bundle when the stored id no longer exists.
			bundle = this.oscar.getBundle(0);
		}
		return (BundleImpl) bundle;
	}

	public boolean switchTheme(Bundle bundle) {
		return this.switchThemeWithId(bundle, null);
	}

	public boolean switchThemeWithId(Bundle bundle, String id) {
		// A non-short-circuit OR, so the feature flag is checked even when bundle is null.
		boolean mRet = bundle == null | !HostingConfig.enabled;
		if (mRet) {
			return false;
		}

		int createTheme = 0;
		if (id != null && !id.equals("null")) {
			createTheme = Integer.parseInt(id);
		}
		// beforeChenge must run before the properties change, so getThemeBundle and
		// getCurrentTheme still report the old theme.
		this.beforeChenge(this.getThemeBundle(), this.getCurrentTheme(), bundle, createTheme);

		this.oscar.getProperties().setProperty(themeBundleIdKey, "" + bundle.getBundleId());
		this.oscar.getProperties().setProperty(themeIdKey, "" + id);
		// Clearing the cached context makes it rebuild for the new theme.
		context = null;
		this.afterChenged(this.getThemeBundle(), this.getCurrentTheme());
		return true;
	}

	private ServiceRegistration themeControlRegistration = null;
	private ServiceRegistration listenerRegistration = null;
	private ThemeControlImpl themeControl = null;

	ThemeListenerRegistrar listenerRegistrar = null;

	@Override
	public void start(BundleContext arg0) throws Exception {
		listenerRegistrar = new ThemeListenerRegistrar(this);
		listenerRegistration = arg0.registerService(RegThemeChengeListener.class.getName(), listenerRegistrar, null);
		themeControl = new ThemeControlImpl(this, oscar, arg0, listenerRegistrar);
		themeControlRegistration = arg0.registerService(ThemeControl.class.getName(), themeControl, null);

		arg0.addBundleListener(new ThemeBundleListener(this));

	}

	@Override
	public void stop(BundleContext arg0) throws Exception {
		themeControlRegistration.unregister();
		listenerRegistration.unregister();
	}

	ArrayList<ThemeListenerEntry> listeners = new ArrayList<ThemeListenerEntry>();

	/**
	 * Copies the matches under the lock, so callers can use them without holding it.
	 */
	final List<ThemeListenerEntry> findListenersByBundleId(long bundleId) {
		List<ThemeListenerEntry> rs = new ArrayList<ThemeListenerEntry>();
		synchronized (listeners) {
			for (int i = 0; i < listeners.size(); i++) {
				ThemeListenerEntry tle = listeners.get(i);
				if (tle.bundleId == bundleId) {
					rs.add(tle);
				}
			}
		}
		return rs;
	}

	final ThemeListenerEntry findListener(OnThemeChengeListener listener) {
		ThemeListenerEntry rs = null;
		synchronized (listeners) {
			for (int i = 0; i < listeners.size(); i++) {
				ThemeListenerEntry tle = listeners.get(i);
				// Compares with equals. A null listener entry would throw here.
				if (tle.listener.equals(listener)) {
					rs = tle;
					break;
				}
			}
		}
		return rs;
	}

	/**
	 * Returns null when there are no listeners, not an empty array.
	 */
	private Object[] snapshotListeners() {
		Object[] listenerArray = null;
		synchronized (listeners) {
			if (listeners.size() > 0) {
				// This gets a snapshot of the listeners set that can
				// be safely iterated over outside of synch block.
				listenerArray = listeners.toArray();
			}
		}
		return listenerArray;
	}

	@Override
	public void beforeChenge(Bundle fromBundle, int fromTheme, Bundle toBundle, int toTheme) {
		// Iterates a snapshot, so listeners can unregister during the callback without breaking
		// the loop.
		Object[] listenerArray = snapshotListeners();
		if (listenerArray != null) {
			for (int i = 0; i < listenerArray.length; i++) {
				ThemeListenerEntry ve = (ThemeListenerEntry) listenerArray[i];
				ve.listener.beforeChenge(fromBundle, fromTheme, toBundle, toTheme);
			}
		}
	}

	@Override
	public void afterChenged(Bundle mBundle, int theme) {
		Object[] listenerArray = snapshotListeners();
		if (listenerArray != null) {
			for (int i = 0; i < listenerArray.length; i++) {
				ThemeListenerEntry ve = (ThemeListenerEntry) listenerArray[i];
				ve.listener.afterChenged(mBundle, theme);
			}
		}
	}

}
