package org.synebex.plugin;

import org.osgi.framework.Bundle;

/**
 * Delivers install success on the handler thread, with the downloaded plug info.
 */
class InstallSuccessTask implements Runnable {
    final InstallResultCallback parent;
    final Bundle bundle;

    InstallSuccessTask(InstallResultCallback parent, Bundle bundle) {
        this.parent = parent;
        this.bundle = bundle;
    }

    @Override
    public void run() {
        parent.downloadCallback.installListener.onInstallSuccess(bundle, parent.downloadCallback.plugInfo);
    }
}
