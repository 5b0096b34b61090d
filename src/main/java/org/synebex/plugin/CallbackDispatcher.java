package org.synebex.plugin;

import android.os.Handler;

import java.util.concurrent.Executor;

/**
 * Moves listener callbacks off the download worker onto the handler's thread.
 */
public class CallbackDispatcher {

    /**
     * Executor for propagating any events on {@link DownloadListener} object user provided
     */
    private final Executor executor;

    public CallbackDispatcher(Handler handler) {
        // Every dispatch goes through handler.post, so callbacks run later, never inside the
        // dispatch call, and calls from one thread keep their order.
        executor = new HandlerExecutor(this, handler);
    }

    /**
     * notice download task start
     * @param request
     * @param fileSize
     */
    protected void dispatchStart(QueuedDownloadRequest request, long fileSize) {
        executor.execute(new StartNotifier(this, request, fileSize));
    }

    /**
     * notice download task retry
     * @param request
     */
    protected void dispatchRetry(QueuedDownloadRequest request) {
        executor.execute(new RetryNotifier(this, request));
    }

    /**
     * notice download task progress
     * @param request
     * @param downloaded
     * @param totalSize
     */
    protected void dispatchProgress(QueuedDownloadRequest request, long downloaded, long totalSize) {
        // Each call posts its own runnable; nothing is merged, so every progress update reaches
        // the listener.
        executor.execute(new ProgressNotifier(this, request, downloaded, totalSize));
    }

    /**
     * notice download task success
     * @param request
     */
    protected void dispatchSuccess(QueuedDownloadRequest request) {
        executor.execute(new SuccessNotifier(this, request));
    }

    /**
     * notice download task failure
     * @param request
     * @param displayCode
     * @param msg
     */
    protected void dispatchFailure(QueuedDownloadRequest request, int displayCode, String msg) {
        executor.execute(new FailureNotifier(this, request, displayCode, msg));
    }

    /**
     * notice download task cancel
     * @param request
     */
    protected void dispatchCancel(QueuedDownloadRequest request) {
        executor.execute(new CancelNotifier(this, request));
    }

    /**
     * notice download task stop
     * @param request
     */
    protected void dispatchStop(QueuedDownloadRequest request) { executor.execute(new StopNotifier(this, request)); }
}
