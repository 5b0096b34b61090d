package org.synebex.plugin;

class CancelNotifier implements Runnable {
    final CallbackDispatcher dispatcher;
    final QueuedDownloadRequest request;

    CancelNotifier(CallbackDispatcher dispatcher, QueuedDownloadRequest request) {
        this.dispatcher = dispatcher;
        this.request = request;
    }

    @Override
    public void run() {
        // Cancel reaches only the download listener; a result listener is not told.
        if(request.getDownloadListener() != null) {
            request.getDownloadListener().onCancel(request.getDownloadId(),
                    request.getUrl(), request.getFilePath());
        }
    }
}
