package org.synebex.plugin;

class FailureNotifier implements Runnable {
    final CallbackDispatcher dispatcher;
    final QueuedDownloadRequest request;
    final int code;
    final String message;

    FailureNotifier(CallbackDispatcher dispatcher, QueuedDownloadRequest request,
                           int code, String message) {
        this.dispatcher = dispatcher;
        this.request = request;
        this.code = code;
        this.message = message;
    }

    @Override
    public void run() {
        if(request.getDownloadListener() != null) {
            request.getDownloadListener().onFailure(request.getDownloadId(),
                    request.getUrl(), request.getFilePath(), code, message);
        }

        // The result listener gets the same code and message but no file path, after the download
        // listener runs.
        if(request.getResultListener() != null) {
            request.getResultListener().onFailure(request.getDownloadId(),
                    request.getUrl(), code, message);
        }
    }
}
