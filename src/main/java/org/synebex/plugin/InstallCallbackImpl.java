/*
 * Receives the installer's result for a downloaded plug and posts the success or failure notice to
 * the ShortLinkManager handler thread. It then reports the outcome for the download URL through
 * SendDownloadInfoCmd.
 */
package org.synebex.plugin;

import com.zenlavia.trust.data.PlugDownloadState;
import com.zenlavia.trust.net.SendDownloadInfoCmd;
import com.zenlavia.trust.net.requests.SendDownloadInfoRequest;

import org.zenlavia.Bundle.installCallback;
import org.osgi.framework.Bundle;

class InstallCallbackImpl implements installCallback {

    final String url;

    final InstallDownloadListener downloadCallback;

    InstallCallbackImpl(InstallDownloadListener downloadCallback, String url) {

	this.downloadCallback = downloadCallback;
	this.url = url;
    }

    @Override
    public void callback(int resultCode, Bundle bundle) {

	// The stored download state for this URL is looked up first, so the report carries it.
	PlugDownloadState state = PlugDownloadStore.getInstance().findByUrl(url);

	SendDownloadInfoCmd cmd = new SendDownloadInfoCmd();

	SendDownloadInfoRequest sendDownloadInfoRequest = null;

	// result codes 5 and 7 mean the bundle is installed
	if (resultCode == 5 || resultCode == 7) {
	    downloadCallback.shortLinkManager.handler.post(new NotifyInstallSuccessRunnable(this, bundle));

	    sendDownloadInfoRequest = new SendDownloadInfoRequest(state, "SUCCESS", url);
	} else {

	    // The notice is posted rather than called directly, so the listener runs on the handler's
	    // thread. The raw code is mapped there; for example, 4 becomes 10.
	    downloadCallback.shortLinkManager.handler.post(new NotifyInstallFailRunnable(this, resultCode));
	    sendDownloadInfoRequest = new SendDownloadInfoRequest(state, "FAIL", url);
	    sendDownloadInfoRequest.setError_code("install_failed");
	}

	// The report is sent on the thread that called callback, after the listener notice has only
	// been queued.
	cmd.sendDownladInfo(sendDownloadInfoRequest);
    }
}
