/*
 * Receives the installer's result for an update and posts success or failure to the update
 * listener on the handler thread. It then reports SUCCESS or FAIL for the URL through
 * SendDownloadInfoCmd.
 */
package org.synebex.plugin;

import com.zenlavia.trust.data.PlugDownloadState;
import com.zenlavia.trust.net.SendDownloadInfoCmd;
import com.zenlavia.trust.net.requests.SendDownloadInfoRequest;

import org.zenlavia.Bundle.installCallback;
import org.osgi.framework.Bundle;

class UpdateInstallCallback implements installCallback {

    final String url;

    final UpdateDownloadListener owner;

    UpdateInstallCallback(UpdateDownloadListener owner, String url) {

	this.owner = owner;
	this.url = url;
    }

    @Override
    public void callback(int resultCode, Bundle bundle) {

	// The stored download state for the URL is added to the report.
	PlugDownloadState state = PlugDownloadStore.getInstance().findByUrl(url);

	SendDownloadInfoCmd cmd = new SendDownloadInfoCmd();

	SendDownloadInfoRequest sendDownloadInfoRequest = null;

	// result codes 5 and 7 mean the bundle is installed
	if (resultCode == 5 || resultCode == 7) {

	    owner.shortLinkManager.handler.post(new NotifyUpdateSuccessRunnable(this, bundle));

	    sendDownloadInfoRequest = new SendDownloadInfoRequest(state, "SUCCESS", url);
	} else {

	    // Any code other than 5 or 7 counts as failure. Mapping to listener codes happens later,
	    // inside NotifyUpdateFailRunnable.
	    owner.shortLinkManager.handler.post(new NotifyUpdateFailRunnable(this, resultCode));

	    sendDownloadInfoRequest = new SendDownloadInfoRequest(state, "FAIL", url);
	    sendDownloadInfoRequest.setError_code("install_failed");
	}

	// The report is sent on the thread that called callback, after the listener notice has only
	// been queued.
	cmd.sendDownladInfo(sendDownloadInfoRequest);
    }

}
