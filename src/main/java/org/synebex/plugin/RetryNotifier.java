package org.synebex.plugin;

class RetryNotifier implements Runnable {
    final CallbackDispatcher dispatcher;
    final QueuedDownloadRequest request;

    RetryNotifier(CallbackDispatcher dispatcher, QueuedDownloadRequest request) {
        this.dispatcher = dispatcher;
        this.request = request;
    }

    @Override
    public void run() {
        // Only the download listener hears retries; a result listener gets no retry event.
        if(request.getDownloadListener() != null) {
            request.getDownloadListener().onRetry(request.getDownloadId(),
                    request.getUrl(), request.getFilePath());
        }
    }
}
