package org.synebex.plugin;

class StopNotifier implements Runnable {
    final CallbackDispatcher dispatcher;
    final QueuedDownloadRequest request;

    StopNotifier(CallbackDispatcher dispatcher, QueuedDownloadRequest request) {
        this.dispatcher = dispatcher;
        this.request = request;
    }

    @Override
    public void run() {
        // Like cancel, stop is reported only to the download listener, not to a result listener.
        if(request.getDownloadListener() != null) {
            request.getDownloadListener().onStop(request.getDownloadId(),
                    request.getUrl(), request.getFilePath());
        }
    }
}
