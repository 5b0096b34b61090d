/*
 * Holds one progress snapshot (URL, file path, current and total) so it can be replayed to the
 * install listener's onDownloadProgress on the handler thread.
 */
package org.synebex.plugin;

class NotifyDownloadProgressRunnable implements Runnable {
    final InstallDownloadListener owner;

    final String url;

    final String filePath;

    final long current;

    final long total;

    NotifyDownloadProgressRunnable(InstallDownloadListener owner, String url, String filePath, long current, long total) {
	this.owner = owner;
	this.url = url;
	this.filePath = filePath;
	this.current = current;
	this.total = total;
    }

    @Override
    public void run() {

	owner.listener.onDownloadProgress(url, filePath, current, total);
    }
}
