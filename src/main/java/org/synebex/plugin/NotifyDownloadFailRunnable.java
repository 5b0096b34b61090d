/*
 * Carries a download failure message onto the handler thread and passes it to the install
 * listener's onDownloadFailure.
 */
package org.synebex.plugin;

class NotifyDownloadFailRunnable implements Runnable {
    final InstallDownloadListener owner;
    final String failureMessage;

    NotifyDownloadFailRunnable(InstallDownloadListener owner, String failureMessage) {
	this.owner = owner;
	this.failureMessage = failureMessage;
    }

    @Override
    public void run() {
	owner.listener.onDownloadFailure(failureMessage);
    }
}
