/*
 * Delivers an install failure on the handler thread. The code goes through mapInstallErrorCode, so
 * unlisted codes become 10, while the message is looked up from the raw code and reads "unknow
 * error" for those same codes.
 */
package org.synebex.plugin;

class NotifyInstallFailRunnable implements Runnable {
    final InstallCallbackImpl callbackOwner;
    final int resultCode;

    NotifyInstallFailRunnable(InstallCallbackImpl callbackOwner, int resultCode) {
	this.callbackOwner = callbackOwner;
	this.resultCode = resultCode;

    }

    @Override
    public void run() {

	callbackOwner.downloadCallback.listener.onInstallFailuer(callbackOwner.downloadCallback.shortLinkManager.mapInstallErrorCode(resultCode), callbackOwner.downloadCallback.shortLinkManager.getInstallErrorMessage(resultCode));
    }

}
