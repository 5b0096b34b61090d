/*
 * Forwards a download failure message to the update listener's onDownloadFailure on the handler
 * thread.
 */
package org.synebex.plugin;

class NotifyUpdateDownloadFailRunnable implements Runnable {
    final UpdateDownloadListener owner;
    final String message;

    NotifyUpdateDownloadFailRunnable(UpdateDownloadListener owner, String message) {
	this.owner = owner;
	this.message = message;
    }

    @Override
    public void run() {

	owner.listener.onDownloadFailure(message);
    }
}
