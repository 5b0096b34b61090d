package org.synebex.plugin;

class SuccessNotifier implements Runnable {
    final CallbackDispatcher dispatcher;
    final QueuedDownloadRequest request;

    SuccessNotifier(CallbackDispatcher dispatcher, QueuedDownloadRequest request) {
        this.dispatcher = dispatcher;
        this.request = request;
    }

    @Override
    public void run() {
        if(request.getDownloadListener() != null) {
            request.getDownloadListener().onSuccess(request.getDownloadId(),
                    request.getUrl(), request.getFilePath());
        }

        // The result listener fires after the download listener; either may be absent and is then
        // skipped.
        if(request.getResultListener() != null) {
            request.getResultListener().onSuccess(request.getDownloadId(),
                    request.getFilePath(), request.getUrl());
        }
    }
}
