package org.synebex.plugin;

import com.zenlavia.trust.data.PlugDownloadState;
import com.zenlavia.trust.net.SendDownloadInfoCmd;
import com.zenlavia.trust.net.requests.SendDownloadInfoRequest;

import org.zenlavia.Bundle.installCallback;
import org.osgi.framework.Bundle;

/**
 * Reports the install result to the listener on the handler thread and sends a download report to
 * the server.
 */
class InstallResultCallback implements installCallback {
    final PlugDownloadCallback downloadCallback;
    final String url;

    InstallResultCallback(PlugDownloadCallback downloadCallback, String url) {
        this.downloadCallback = downloadCallback;
        this.url = url;
    }

    @Override
    public void callback(int i, Bundle bundle) {
        // A null state is passed on to the report as is.
        PlugDownloadState downloadState = PlugDownloadStore.getInstance().findByUrl(url);
        SendDownloadInfoCmd cmd = new SendDownloadInfoCmd();
        SendDownloadInfoRequest request;
        // status codes 5 and 7 mean the bundle was installed
        if (i == 5 || i == 7) {
            downloadCallback.installHelper.handler.post(new InstallSuccessTask(this, bundle));
            request = new SendDownloadInfoRequest(downloadState, "SUCCESS", url);
        } else {
            // Any other status is a failure; the raw code is mapped when the task runs.
            downloadCallback.installHelper.handler.post(new InstallFailureTask(this, i));
            request = new SendDownloadInfoRequest(downloadState, "FAIL", url);
            request.setError_code("install_failed");
        }
        // The report carries the version installed before, so the server can tell an update.
        request.setPrior_version(downloadCallback.priorVersion);
        cmd.sendDownladInfo(request);
    }
}
