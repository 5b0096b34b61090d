package org.synebex.plugin;

/**
 * Delivers install failure on the handler thread, mapping the raw status to a code and message.
 */
class InstallFailureTask implements Runnable {
    final InstallResultCallback parent;
    final int code;

    InstallFailureTask(InstallResultCallback parent, int code) {
        this.parent = parent;
        this.code = code;
    }

    @Override
    public void run() {
        parent.downloadCallback.installListener.onInstallFailuer(
                parent.downloadCallback.installHelper.mapErrorCode(code),
                parent.downloadCallback.plugInfo,
                parent.downloadCallback.installHelper.describeError(code));
    }
}
