package org.zenlavia.Bundle.Theme;

import java.util.Dictionary;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;

/**
 * Sets the theme bundle and its styles.
 */
public interface ThemeControl {
	boolean setTheme(BundleContext context, long bundleId);

	boolean setTheme(BundleContext context, Bundle themeBundle);

	boolean setTheme(BundleContext context, Bundle themeBundle, int style);

	Bundle currentTheme(BundleContext context);

	boolean addStyles(BundleContext context, String name, Object styleSource);

	boolean addStyles(BundleContext context, String name, Object styleSource, Dictionary style);

	boolean addDefaultStyles(BundleContext context, ZenlaviaTheme zenlaviaTheme);

	boolean removeStyles(BundleContext context, String name);
}
