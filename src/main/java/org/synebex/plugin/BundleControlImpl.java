/*
 * Implements the BundleControl service by passing every install request to PluginActivator, which
 * checks versions first, or straight to its Framework manager, which does not. Each method returns
 * null at once when given a null location or info. BundleManifest reads the manifest of a jar on
 * disk. The start-level install overloads then set the new bundle's start level and may start it.
 */
package org.synebex.plugin;

import java.io.IOException;
import java.util.Map;
import java.util.jar.JarFile;

import org.zenlavia.Bundle.BundleControl;
import org.zenlavia.Bundle.InstallInfo;
import org.zenlavia.Bundle.installCallback;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;

class BundleControlImpl implements BundleControl {
	final PluginActivator activator;

	BundleControlImpl(PluginActivator activator) {
		this.activator = activator;
	}

	@Override
	public Bundle install(BundleContext context, String loc, installCallback install)
			throws Exception {
		if (loc == null)
			return null;
		return activator.installBundle(loc, install,false,false);
	}

	@Override
	public Map BundleManifest(BundleContext context, String loc) {
		JarFile jar;
		if (loc == null)
			return null;
		// Drops everything up to the first colon, so "file:/data/a.jar" opens "/data/a.jar", while
		// a bare path is used unchanged.
		String path = (loc.indexOf(":") != -1) ? loc.substring(
				loc.indexOf(":") + 1, loc.length()) : loc;
		try {
			jar = new JarFile(path);

			Map parttenMap;
			try {
				parttenMap = ManifestReader.readManifest(jar);
			} finally {
				// The jar is closed even when reading the manifest throws.
				jar.close();
			}
			jar = null;
			return parttenMap;
		} catch (IOException e) {
		} catch (Exception e) {
		}
		// Any exception while opening or reading the jar gives the same null result as a null
		// location.
		return null;
	}

	@Override
	public Bundle install(BundleContext context, String loc, installCallback install,
			int startlevel, boolean start) throws Exception {
		if (loc == null)
			return null;
		BundleImpl bl = null;
		// True routes through the activator's name and version check; false installs directly
		// through the manager.
		if (start) {
			bl=activator.installBundle(loc, install,false,false);
		} else {
			bl=activator.manager.installBundle(loc, install,false,false);
		}
		if (bl != null) {
			// A requested level of 0 is stored as 1.
			bl.getBundleStartLevel().setStartLevel(startlevel == 0 ? 1 : startlevel);
			// Compares the raw argument, not the adjusted level: with an initial level of 4, a
			// request for 3, or for 0 stored as 1, starts the bundle at once.
			if (startlevel < activator.manager.getInitialBundleStartLevel()) {
				bl.start();
			}
		}
		return bl;
	}

	@Override
	public Bundle install(BundleContext context, String loc, installCallback install,
			int startlevel, boolean start, boolean Check_Main_Signature,
			boolean Check_Bundle_Signature) throws Exception {
		if (loc == null)
			return null;
		BundleImpl bl = null;
		if (start) {
			bl=activator.installBundle(loc, install,Check_Main_Signature,Check_Bundle_Signature);
		} else {
			bl=activator.manager.installBundle(loc, install,Check_Main_Signature,Check_Bundle_Signature);
		}
		if (bl != null) {
			bl.getBundleStartLevel().setStartLevel(startlevel == 0 ? 1 : startlevel);
			if (startlevel < activator.manager.getInitialBundleStartLevel()) {
				bl.start();
			}
		}
		return bl;
	}

	@Override
	public Bundle install(BundleContext context, InstallInfo info, installCallback install)
			throws Exception {
		if (info == null) {
			return null;
		}
		if(info.getApkFile() !=null){
		}
		BundleImpl bl = null;

		// Only in mode 9 with isInstallAPK set is the path installed as an APK; every other case
		// installs it as a jar below.
		if (Config.getMode() == 9) {
			if (info.isInstallAPK) {
				if(info.isCheckVersion){
					bl=activator.installApk(info.getApkFilePath(), install,
							info.Check_Main_Signature, info.Check_Bundle_Signature);
				}
				else{
					bl=activator.manager.installApk(info.getApkFilePath(), install,
					info.Check_Main_Signature, info.Check_Bundle_Signature);
				}
				return bl;
			}
		}

		// isCheckVersion picks the activator's checked path, which may return an already-installed
		// bundle instead of installing.
		if (info.isCheckVersion) {
			bl=activator.installBundle(info.getApkFilePath(), install, info.Check_Main_Signature,
					info.Check_Bundle_Signature);
		} else {
			bl=activator.manager.installBundle(info.getApkFilePath(), install, info.Check_Main_Signature,
					info.Check_Bundle_Signature);
		}
		return bl;
	}

}
