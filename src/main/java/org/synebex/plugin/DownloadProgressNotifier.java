package org.synebex.plugin;

/**
 * Delivers one progress report along with the plug info; values are captured when posted.
 */
class DownloadProgressNotifier implements Runnable {
    final String url;
    final String filePath;
    final long bytesDone;
    final long bytesTotal;
    final PlugDownloadCallback parent;

    DownloadProgressNotifier(PlugDownloadCallback parent, String url, String filePath, long bytesDone, long bytesTotal) {
        this.parent = parent;
        this.url = url;
        this.filePath = filePath;
        this.bytesDone = bytesDone;
        this.bytesTotal = bytesTotal;
    }

    @Override
    public void run() {
        parent.installListener.onDownloadProgress(url, filePath, bytesDone, bytesTotal, parent.plugInfo);
    }
}
