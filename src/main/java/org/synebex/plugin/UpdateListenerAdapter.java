/*
 * Lets an update request run on the install flow when no bundle exists yet. Each install event is
 * forwarded to the matching OnUpdateSLListener method, with install success and failure reported
 * as update success and failure.
 */
package org.synebex.plugin;

import com.zenlavia.trust.common.listeners.OnInstallSLPlugListener;
import com.zenlavia.trust.common.listeners.OnUpdateSLListener;

import org.osgi.framework.Bundle;

class UpdateListenerAdapter implements OnInstallSLPlugListener {

    final OnUpdateSLListener listener;
    final ShortLinkManager shortLinkManager;

    UpdateListenerAdapter(ShortLinkManager shortLinkManager, OnUpdateSLListener listener) {
	this.shortLinkManager = shortLinkManager;
	this.listener = listener;
    }

    @Override
    public void onDownloadProgress(String url, String filePathName, long current, long total) {
	listener.onDownloadProgress(url, filePathName, current, total);
    }

    @Override
    public void onInstallSuccess(Bundle bundle) {
	listener.onUpdataSuccess(bundle);
    }

    @Override
    public void onInstallFailuer(int code, String message) {
	// The install code, already mapped by the notifying task, reaches the update listener
	// unchanged.
	listener.onUpdataFailuer(code, message);
    }

    @Override
    public void onDownloadFailure(String message) {

	listener.onDownloadFailure(message);
    }

}
