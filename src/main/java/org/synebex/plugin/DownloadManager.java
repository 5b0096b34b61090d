package org.synebex.plugin;

import android.os.Handler;
import android.os.Looper;

/**
 * Process-wide singleton that owns the request queue, a worker pool built with 3 threads and a
 * main-thread callback dispatcher.
 */
public class DownloadManager {
    private static DownloadManager instance = null;
    private RequestQueue requestQueue = null;
    private TaskExecutor executor = null;
    private CallbackDispatcher dispatcher = null;

    private DownloadManager(int coreThreadCount) {
        requestQueue = new RequestQueue();
        executor = ThreadPoolFactory.newFixedThreadPool(coreThreadCount);
        dispatcher = new CallbackDispatcher(new Handler(Looper.getMainLooper()));
    }

    public static DownloadManager getInstance() {
        if(null == instance) {
            synchronized (DownloadManager.class) {
                if(null == instance) {
                    instance = new DownloadManager(3);
                }
            }
        }

        return instance;
    }

    /**
     * start download task
     * @param request
     * @return the request's download id, or -1 on failure
     */
    public int startDownload(QueuedDownloadRequest request) {
        try {
            if (request == null)
                throw new IllegalArgumentException("DownloadRequest cannot be null");

            request.prepare();

            // check new request in queue
            if(!requestQueue.addRequest(request)) {
                // A request the queue refuses is not started and gives -1.
                return -1;
            }

            // execute DownloadTask
            DownloadTask task = new DownloadTask(request, dispatcher);
            executor.execute(task);

            // return the request downloadId
            return request.getDownloadId();
        } catch (Exception e) {
            // Any error, including a null request, is logged and returned as -1 rather than
            // thrown.
            e.printStackTrace();
        }

        return -1;
    }

    public void resumePending() {
        for(QueuedDownloadRequest request : requestQueue.getRequests()){
            // Only requests in DEAL_NET_STATE_CHANCE restart; each is removed here and re-added by
            // startDownload.
            if(request.getDownloadState() == DownloadState.DEAL_NET_STATE_CHANCE) {
                requestQueue.getRequests().remove(request);
                request.setDownloadState(DownloadState.RUNNING);
                startDownload(request);
            }
        }
    }
}
