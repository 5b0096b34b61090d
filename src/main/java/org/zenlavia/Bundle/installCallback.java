package org.zenlavia.Bundle;

import org.osgi.framework.Bundle;

/**
 * Told the outcome of an install. Codes: 0 the file has no symbolic name or version, 1 a newer
 * version is already installed, 2 the version format is wrong, 3 the same version is installed,
 * 5 updated, 7 installed, 8 too many plug-ins in one app, 9 already installed from assets.
 */
public interface installCallback {
	void callback(int code, Bundle bundle);
}
