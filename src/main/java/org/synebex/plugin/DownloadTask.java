package org.synebex.plugin;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches one request's file with HTTP GET, retrying up to its retry count, and reports start,
 * progress, retries and the result through the dispatcher. Without a usable network the request
 * is left in DEAL_NET_STATE_CHANCE for resumePending. Tasks queue in the pool's priority queue in
 * the order of their download ids.
 */
class DownloadTask implements Runnable, Comparable<DownloadTask> {
    private final QueuedDownloadRequest request;
    private final CallbackDispatcher dispatcher;

    DownloadTask(QueuedDownloadRequest request, CallbackDispatcher dispatcher) {
        this.request = request;
        this.dispatcher = dispatcher;
    }

    @Override
    public int compareTo(DownloadTask other) {
        return request.getDownloadId() - other.request.getDownloadId();
    }

    @Override
    public void run() {
        request.setDownloadState(DownloadState.RUNNING);
        for (int attempt = 0;; attempt++) {
            if (!networkUsable()) {
                request.setDownloadState(DownloadState.DEAL_NET_STATE_CHANCE);
                dispatcher.dispatchStop(request);
                return;
            }
            String error;
            int code = 10;
            try {
                code = fetch();
                if (code == HttpURLConnection.HTTP_OK) {
                    request.setDownloadState(DownloadState.SUCCESSFUL);
                    dispatcher.dispatchSuccess(request);
                    return;
                }
                error = "http " + code;
            } catch (IOException e) {
                error = String.valueOf(e);
            }
            if (attempt >= request.getRetryCount()) {
                request.setDownloadState(DownloadState.FAILURE);
                dispatcher.dispatchFailure(request, code, error);
                return;
            }
            dispatcher.dispatchRetry(request);
        }
    }

    private boolean networkUsable() {
        Context context = request.context;
        if (context == null) {
            return true;
        }
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return false;
        }
        return request.netMode != 2 || DownloadUtils.isWifi(context);
    }

    private int fetch() throws IOException {
        File dest = new File(request.getDestPath());
        if (dest.isDirectory()) {
            dest = new File(dest, DownloadUtils.resolveFileName(request.getUrl()));
        }
        request.filePath = dest.getPath();
        HttpURLConnection conn = (HttpURLConnection) new URL(request.getUrl()).openConnection();
        try {
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                return code;
            }
            long total = conn.getContentLengthLong();
            dispatcher.dispatchStart(request, total);
            if (dest.getParentFile() != null) {
                dest.getParentFile().mkdirs();
            }
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(dest);
            try {
                byte[] buffer = new byte[64 * 1024];
                long done = 0;
                for (int n; (n = in.read(buffer)) != -1;) {
                    out.write(buffer, 0, n);
                    done += n;
                    dispatcher.dispatchProgress(request, done, total);
                }
            } finally {
                out.close();
                in.close();
            }
            return code;
        } finally {
            conn.disconnect();
        }
    }
}
