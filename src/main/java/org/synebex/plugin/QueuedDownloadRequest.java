package org.synebex.plugin;

import android.content.Context;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * One file download as the download manager runs it: the url, where the file goes, how often a
 * failed fetch is retried, the network it may use and its listener.
 */
public class QueuedDownloadRequest {
    private static final AtomicInteger nextId = new AtomicInteger(1);

    private int downloadId;
    private String url;
    private String destPath;
    private int retryCount;
    private DownloadListener listener;
    private DownloadResultListener resultListener;
    private volatile DownloadState downloadState = DownloadState.INVALID;
    Context context;
    /** 0: any network, 2: WiFi only. */
    int netMode;
    /** The file written; set by the task once the name is resolved. */
    String filePath;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    int getRetryCount() {
        return retryCount;
    }

    public void setDestPath(String destPath) {
        this.destPath = destPath;
    }

    String getDestPath() {
        return destPath;
    }

    public String getFilePath() {
        return filePath != null ? filePath : destPath;
    }

    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    public DownloadListener getDownloadListener() {
        return listener;
    }

    public DownloadResultListener getResultListener() {
        return resultListener;
    }

    public void start(Context context, int netMode) {
        this.context = context;
        this.netMode = netMode;
    }

    /** Gives the request its id, once, and marks it pending. */
    public void prepare() {
        if (downloadId == 0) {
            downloadId = nextId.getAndIncrement();
        }
        downloadState = DownloadState.PENDING;
    }

    public int getDownloadId() {
        return downloadId;
    }

    public DownloadState getDownloadState() {
        return downloadState;
    }

    public void setDownloadState(DownloadState downloadState) {
        this.downloadState = downloadState;
    }
}
