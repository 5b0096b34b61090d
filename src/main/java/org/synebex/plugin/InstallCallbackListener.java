package org.synebex.plugin;

import com.zenlavia.trust.common.listeners.OnInstallListener;

import org.zenlavia.Bundle.installCallback;
import org.osgi.framework.Bundle;

/**
 * Install result for a local install: it calls the listener directly and gives no plug info.
 */
class InstallCallbackListener implements installCallback {
    final PlugInstaller helper;
    final OnInstallListener listener;

    InstallCallbackListener(PlugInstaller helper, OnInstallListener listener) {
        this.helper = helper;
        this.listener = listener;
    }

    @Override
    public void callback(int status, Bundle bundle) {
        // status codes 7 and 5 mean the bundle was installed
        if (status == 7 || status == 5) {
            listener.onInstallSuccess(bundle, null);
        } else {
            listener.onInstallFailuer(helper.mapErrorCode(status), null, helper.describeError(status));
        }
    }
}
