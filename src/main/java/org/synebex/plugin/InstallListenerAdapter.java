package org.synebex.plugin;

import com.zenlavia.trust.common.listeners.OnInstallListener;
import com.zenlavia.trust.data.PlugInfo;

import org.osgi.framework.Bundle;

/**
 * Maps install events onto the update listener, so an install success reads as an update success.
 */
class InstallListenerAdapter implements OnInstallListener {

    final VersionCheckListener parent;

    InstallListenerAdapter(VersionCheckListener parent) {
        this.parent = parent;
    }

    @Override
    public void onDownloadProgress(String path, String localPath, long currentLength, long totalLength, PlugInfo plugInfo) {
        parent.listener.onDownloadProgress(path, localPath, currentLength, totalLength, plugInfo);
    }

    @Override
    public void onInstallSuccess(Bundle bundle, PlugInfo plugInfo) {
        parent.listener.onUpdataSuccess(bundle, plugInfo);
    }

    @Override
    public void onInstallFailuer(int errorCode, PlugInfo plugInfo, String msg) {
        // The install error code is passed through unchanged as the update error code.
        parent.listener.onUpdataFailuer(errorCode, plugInfo, msg);
    }

    @Override
    public void onDownloadFailure(String urlPath) {
        parent.listener.onDownloadFailure(urlPath);
    }
}
