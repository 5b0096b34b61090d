package org.synebex.plugin;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceRegistration;

/**
 * Registers the theme authorisation service. The static keys name manifest entries for activity
 * settings.
 */
public class ThemeAuthActivator implements BundleActivator {
	    public static Logger logger = new Logger("themeauth", 6);
		public static String mainBundleActivityKey = "Main-Bundle-Activity";
		public static String mainActivityKey = "Main-Activity";
		public static String bundleActivityKey = "Bundle-Activity";
		public static String bundleHideActivityKey = "Bundle-HideActivity";
		public static String mainBundleHideKey = "Main-Bundle-Hide";
		private ServiceRegistration registration = null;
		private Framework oscar = null;
		public ThemeAuthActivator(Framework oscar)
		{
			this.oscar = oscar;
		}
		@Override
		public void start(BundleContext arg0) throws Exception {
			// A new service instance is created on each start.
			registration = arg0.registerService(ThemeAuthService.class.getName(), new ThemeAuthServiceImpl(this), null);
		}

		@Override
		public void stop(BundleContext arg0) throws Exception {
			registration.unregister();
		}
}
