/*
 * Bridges the install flow to a deep-link call. Once the plug is installed, or reported as already
 * present, it hands app, url and queryParams to ShortLinkManager.dispatchCall. Progress and
 * failures are forwarded to the caller's OnCallDPBySLListener on the way.
 */
package org.synebex.plugin;

import com.zenlavia.trust.common.listeners.OnCallDPBySLListener;
import com.zenlavia.trust.common.listeners.OnInstallSLPlugListener;

import java.util.HashMap;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;

class CallAfterInstallListener implements OnInstallSLPlugListener {
    final OnCallDPBySLListener listener;

    final BundleContext app;

    final String url;

    final HashMap<String, Object> queryParams;

    final ShortLinkManager shortLinkManager;

    CallAfterInstallListener(ShortLinkManager shortLinkManager, OnCallDPBySLListener listener, BundleContext app, String url, HashMap<String, Object> queryParams) {
	this.shortLinkManager = shortLinkManager;
	this.listener = listener;
	this.app = app;
	this.url = url;
	this.queryParams = queryParams;
    }

    @Override
    public void onDownloadProgress(String url, String filePathName, long current, long total) {

	listener.onDownloadProgress(url, filePathName, current, total);
    }

    @Override
    public void onInstallSuccess(Bundle bundle) {

	listener.onInstallSuccess(bundle);

	// The call is dispatched only after the listener has been told of the install.
	this.shortLinkManager.dispatchCall(app, url, queryParams, listener);
    }

    @Override
    public void onInstallFailuer(int code, String message) {

	// The listener gets onFail first in each failure case. With codes 1, 3 or 9 it therefore sees
	// a failure and then the dispatched reply. ShortLinkManager reports an existing bundle as code
	// 3, which lands here.
	listener.onFail("install_fail", message);

	// 1, 3 and 9: the plug is already installed, so the call still goes out
	if (code == 1 || code == 3
		|| code == 9) {

	    this.shortLinkManager.dispatchCall(app, url, queryParams, listener);
	}
    }

    @Override
    public void onDownloadFailure(String message) {

	listener.onFail("download_fail", message);
    }
}
