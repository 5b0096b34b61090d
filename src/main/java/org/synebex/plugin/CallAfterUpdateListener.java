/*
 * Does the same bridging as the install variant, but for the update flow. A successful or
 * tolerated update leads to ShortLinkManager.dispatchCall, while progress and errors go to the
 * OnCallDPBySLListener.
 */
package org.synebex.plugin;

import com.zenlavia.trust.common.listeners.OnCallDPBySLListener;
import com.zenlavia.trust.common.listeners.OnUpdateSLListener;

import java.util.HashMap;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;

class CallAfterUpdateListener implements OnUpdateSLListener {
    final OnCallDPBySLListener listener;

    final BundleContext app;

    final String url;

    final HashMap<String, Object> queryParams;
    final ShortLinkManager shortLinkManager;

    CallAfterUpdateListener(ShortLinkManager shortLinkManager, OnCallDPBySLListener listener, BundleContext app, String url, HashMap<String, Object> queryParams) {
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
    public void onUpdataSuccess(Bundle bundle) {

	// The update success is reported to the caller as an install success, since
	// OnCallDPBySLListener is told through onInstallSuccess.
	listener.onInstallSuccess(bundle);

	this.shortLinkManager.dispatchCall(app, url, queryParams, listener);
    }

    @Override
    public void onUpdataFailuer(int code, String message) {

	// Update failures are tagged "install_fail" too. The failure is reported before the call may
	// still be dispatched for codes 1, 3 and 9.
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
