package org.synebex.plugin;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.zenlavia.libdownload.common.NetStateReceiver;
import com.zenlavia.libdownload.data.DownloadRequest;

import java.io.PrintWriter;
import java.io.StringWriter;

public class DownloadHelper {
    private static DownloadHelper instance;
    private DownloadManager downloader = DownloadManager.getInstance();
    private DownloadListener downloadListener;
    private boolean wifiOnly = false;
    private NetStateReceiver netStateReceiver;

    private DownloadHelper() {

    }

    public static DownloadHelper getInstance() {
        if (null == instance) {
            synchronized (DownloadHelper.class) {
                if (null == instance) {
                    instance = new DownloadHelper();
                }
            }
        }

        return instance;
    }


    public void registerNetReceiver(Context context) {
        netStateReceiver = new NetStateReceiver();
        IntentFilter filter = new IntentFilter(
                ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(netStateReceiver, filter);
    }


    public void download(Context context, DownloadRequest request, DownloadListener downloadListener) {
        this.downloadListener = downloadListener;
        if (this.downloadListener == null || request.getUrl() == null) {
            throw new IllegalArgumentException("DownloadListener or Url cannot be null");
        }
        try {
            QueuedDownloadRequest queued = new QueuedDownloadRequest();
            queued.setUrl(request.getUrl());
            queued.setRetryCount(10);
            queued.setDestPath(request.getDestPath());
            queued.setListener(downloadListener);
            if (wifiOnly) {
                queued.start(context, 2);
            } else {
                queued.start(context, 0);
            }
            downloader.startDownload(queued);

        } catch (Exception e) {
            e.printStackTrace();
            StringWriter w = new StringWriter();
            e.printStackTrace(new PrintWriter(w));
            String stackTraceString = w.toString();
            downloadListener.onFailure(0, request.getUrl(), "null", 10, stackTraceString);
        }

    }

    public void cancelAll() {
        downloader.resumePending();
    }


    public void unregisterNetReceiver(Context context) {
        context.unregisterReceiver(netStateReceiver);
    }

}
