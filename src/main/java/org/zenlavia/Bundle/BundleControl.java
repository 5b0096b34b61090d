package org.zenlavia.Bundle;

import java.util.Map;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;

/**
 * Installs plug-in files into the framework.
 */
public interface BundleControl {
	Bundle install(BundleContext context, String location, installCallback callback) throws Exception;

	Bundle install(BundleContext context, String location, installCallback callback, int startlevel,
			boolean start) throws Exception;

	Bundle install(BundleContext context, String location, installCallback callback, int startlevel,
			boolean start, boolean Check_Main_Signature, boolean Check_Bundle_Signature) throws Exception;

	Bundle install(BundleContext context, InstallInfo info, installCallback callback) throws Exception;

	/** The manifest headers of a plug-in file. */
	Map BundleManifest(BundleContext context, String location);
}
