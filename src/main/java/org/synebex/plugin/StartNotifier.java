package org.synebex.plugin;

class StartNotifier implements Runnable {
    final CallbackDispatcher dispatcher;
    final QueuedDownloadRequest request;
    final long fileSize;

    StartNotifier(CallbackDispatcher dispatcher, QueuedDownloadRequest request, long fileSize) {
        this.dispatcher = dispatcher;
        this.request = request;
        this.fileSize = fileSize;
    }

    @Override
    public void run() {
        // Without a download listener nothing happens; fileSize is the value captured when
        // dispatched.
        if(request.getDownloadListener() != null) {
            request.getDownloadListener().onStart(request.getDownloadId(),
                    request.getUrl(), request.getFilePath(), fileSize);
        }
    }
}
