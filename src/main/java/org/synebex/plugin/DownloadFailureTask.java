package org.synebex.plugin;

/**
 * Tells the listener which download URL failed; runs on the handler thread.
 */
class DownloadFailureTask implements Runnable {
    final String url;
    final PlugDownloadCallback parent;

    DownloadFailureTask(PlugDownloadCallback parent, String url) {
        this.parent = parent;
        this.url = url;
    }

    @Override
    public void run() {
        parent.installListener.onDownloadFailure(url);
    }
}
