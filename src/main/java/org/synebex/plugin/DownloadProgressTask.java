package org.synebex.plugin;

/**
 * Forwards one progress report to the owner's listener; values are captured at construction.
 */
class DownloadProgressTask implements Runnable {
    final UpdateDownloadListener owner;
    final String url;
    final String filePath;
    final long bytesDone, bytesTotal;

    DownloadProgressTask(UpdateDownloadListener owner, String url, String filePath, long bytesDone, long bytesTotal) {
        this.owner = owner;
        this.url = url;
        this.filePath = filePath;
        this.bytesDone = bytesDone;
        this.bytesTotal = bytesTotal;
    }

    @Override
    public void run() {
        owner.listener.onDownloadProgress(url, filePath, bytesDone, bytesTotal);
    }
}
