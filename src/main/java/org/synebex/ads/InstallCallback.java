package org.synebex.ads;

import org.osgi.framework.Bundle;

/**
 * Reports the result of one queued install: the installed bundle, or an error message.
 */
public interface InstallCallback {
	void onInstalled(Bundle b);
	void onError(String obj);
}
