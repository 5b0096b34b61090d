package org.synebex.plugin;

class ProgressNotifier implements Runnable {
    final CallbackDispatcher dispatcher;
    final QueuedDownloadRequest request;
    final long downloaded;
    final long totalSize;

    ProgressNotifier(CallbackDispatcher dispatcher, QueuedDownloadRequest request,
                            long downloaded, long totalSize) {
        this.dispatcher = dispatcher;
        this.request = request;
        // Values are captured at dispatch time, so the event reports progress as it was then, not
        // when it runs.
        this.downloaded = downloaded;
        this.totalSize = totalSize;
    }

    @Override
    public void run() {
        if(request.getDownloadListener() != null) {
            request.getDownloadListener().onProgress(request.getDownloadId(),
                    request.getUrl(), request.getFilePath(), downloaded, totalSize);
        }
    }
}
