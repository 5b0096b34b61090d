/*
 * Passes the installed Bundle to the install listener's onInstallSuccess when the handler thread
 * runs it.
 */
package org.synebex.plugin;

import org.osgi.framework.Bundle;

class NotifyInstallSuccessRunnable implements Runnable {
    final InstallCallbackImpl callbackOwner;
    final Bundle bundle;

    NotifyInstallSuccessRunnable(InstallCallbackImpl callbackOwner, Bundle bundle) {
	this.callbackOwner = callbackOwner;
	this.bundle = bundle;
    }

    @Override
    public void run() {
	callbackOwner.downloadCallback.listener.onInstallSuccess(bundle);
    }
}
