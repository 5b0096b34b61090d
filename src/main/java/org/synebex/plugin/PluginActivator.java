/*
 * A bundle activator that publishes a BundleControlImpl as the BundleControl service in start and
 * withdraws it in stop, so stop relies on start having run. Its jar and APK install methods first
 * read the package's name and version. They ask the Framework manager for a bundle with that name
 * and, if one exists, report the outcome through installCallback codes. The existing bundle is
 * returned unless the version comparison gives an unhandled result. startAutoBundles installs the
 * bundles listed in the config, sets their start levels and starts the auto-start list.
 */
package org.synebex.plugin;

import java.util.Map;
import java.util.jar.JarFile;

import org.zenlavia.Bundle.BundleControl;
import org.zenlavia.Bundle.installCallback;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceRegistration;
import org.osgi.framework.StartCallback;

public class PluginActivator implements BundleActivator{
	
	Framework manager = null;
	private BundleControlImpl control=null;
	private ServiceRegistration registration = null;
	PluginActivator(Framework manager) {
		this.manager = manager;
	}

	public void startAutoBundles() {
		// Auto-install bundles get the framework's initial start level, with 0 stored as 1.
		int initLevel=manager.getInitialBundleStartLevel();
		BundleImpl bundle = null;
		
		String[] AutoInstalls = manager.getConfig().AutoInstall();
		if (AutoInstalls != null) {
			for (int x = 0; x < AutoInstalls.length; x++) {
				String bun = AutoInstalls[x];
				if (bun != null) {
					try {
						// If installBundle returns null, the next call throws, and the catch below
						// logs it; the loop then moves on to the next entry.
						bundle = installBundle(bun, null, false, false);
						bundle.getBundleStartLevel().setStartLevel(
								(initLevel == 0 ? 1 : initLevel));
					} catch (Exception e) {
						System.err.println("Zenlavia: Auto-properties install.");
						e.printStackTrace();
					}
				}
			}
		}
		String[] AutoStarts = manager.getConfig().AutoStart();
		// Auto-start bundles sit one level below the initial level: initial 5 gives 4, and initial
		// 1 gives 0, which is stored as 1.
		initLevel = manager.getInitialBundleStartLevel() - 1;
		if (AutoStarts != null) {
			for (int x = 0; x < AutoStarts.length; x++) {
				String bun = AutoStarts[x];
				if (bun != null) {
					try {
						bundle = installBundle(bun, null, false, false);
						bundle.getBundleStartLevel().setStartLevel(
								(initLevel == 0 ? 1 : initLevel));
					} catch (Exception e) {
						System.err.println("Zenlavia: Auto-properties install.");
						e.printStackTrace();
					}
				}
			}
			// A second pass runs installBundle again on each location. When the manager already
			// holds a bundle with that name and an equal version, it returns that bundle instead
			// of installing a new one, and the bundle is then started.
			for (int x = 0; x < AutoStarts.length; x++) {
				String bun = AutoStarts[x];
				if (bun != null) {
					try {
						bundle = installBundle(bun, null, false, false);
						LogUtil.log(getClass(),bun + " id=" + bundle.getBundleId());
						manager.startBundle(bundle, (StartCallback) null);
					} catch (Exception e) {
						System.err.println("Zenlavia: Auto-properties start.");
						e.printStackTrace();
					}
				}
			}
		}
	}


	public BundleImpl installBundle(String loction,
			installCallback install, boolean Check_Main_Signature,
			boolean Check_Bundle_Signature) throws Exception {
		// Strips any scheme prefix up to the first colon to get a file path for JarFile.
		String path = (loction.indexOf(":") != -1) ? loction.substring(loction
				.indexOf(":") + 1, loction.length()) : loction;
		JarFile jar = new JarFile(path);
		Map parttenMap;
		try {
			parttenMap = ManifestReader.readManifest(jar);
		} finally {
			jar.close();
		}
		jar = null;
		// Both headers must be present; otherwise the code below reports callback code 0 and
		// returns null.
		String name = (String) parttenMap.get("Bundle-SymbolicName");
		String version = (String) parttenMap.get("Bundle-Version");
		if (name != null && version != null) {
			BundleImpl bl = manager.findBundle(name);
			if (bl != null) {
				// Comparison result 0 maps to callback 3, 2 to callback 1 and -1 to callback 2,
				// and each returns the existing bundle untouched. Any other result, or no existing
				// bundle, falls through to a fresh install.
				if (manager.compareVersions(version, bl.getVersion()) == 0) {
					if (install != null) {
						install.callback(3, bl);
					}
					return bl;
				} else if (manager.compareVersions(version, bl.getVersion()) == 2) {
					if (install != null)
						install.callback(1, bl);
					return bl;
				} else if (manager.compareVersions(version, bl.getVersion()) == -1) {
					if (install != null)
						install.callback(2, bl);
					return bl;
				}
			}
		} else {
			if (install != null)
				install.callback(0, null);
			return null;
		}
		// Restores a scheme for the manager: "/sdcard/a.jar" becomes "file:/sdcard/a.jar", while
		// "file:/sdcard/a.jar" is kept as is.
		String location = (loction.indexOf(":") != -1) ? loction : "file:"
				+ loction;
		return manager.installBundle(location, install, Check_Main_Signature,
				Check_Bundle_Signature);
	}
	public BundleImpl installApk(String loction,
			installCallback install, boolean Check_Main_Signature,
			boolean Check_Bundle_Signature) throws Exception {
		String path = (loction.indexOf(":") != -1) ? loction.substring(loction
				.indexOf(":") + 1, loction.length()) : loction;
		BundleInfo info=new BundleInfo();
		// The APK manifest is parsed into a BundleInfo. Its package name takes the place of
		// Bundle-SymbolicName in the lookup, and the rest of the flow matches installBundle.
		ManifestParser.parse(manager.getHostContext(), path, info);
		String packageName=info.getPackageName();
		String version =info.getVersionName();
		if (packageName != null && version != null) {
			BundleImpl bl = manager.findBundle(packageName);
			if (bl != null) {
				if (manager.compareVersions(version, bl.getVersion()) == 0) {
					if (install != null) {
						install.callback(3, bl);
					}
					return bl;
				} else if (manager.compareVersions(version, bl.getVersion()) == 2) {
					if (install != null)
						install.callback(1, bl);
					return bl;
				} else if (manager.compareVersions(version, bl.getVersion()) == -1) {
					if (install != null)
						install.callback(2, bl);
					return bl;
				}
			}
		} else {
			if (install != null)
				install.callback(0, null);
			return null;
		}
		String location = (loction.indexOf(":") != -1) ? loction : "file:"
				+ loction;
		return manager.installApk(location, install, Check_Main_Signature,
				Check_Bundle_Signature);
	}
	
	@Override
	public void start(BundleContext context) throws Exception {
		control=new BundleControlImpl(this);
		// The registration is kept so that stop can unregister the service.
		registration=context.registerService(BundleControl.class.getName(), control, null);
	}
	@Override
	public void stop(BundleContext context) throws Exception {
		registration.unregister();
	}
}
