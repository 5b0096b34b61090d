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
            QueuedDownloadRequest request2 = new QueuedDownloadRequest();
            request2.setUrl(request.getUrl());
            request2.setRetryCount(10);
            request2.setDestPath(request.getDestPath());
            request2.setListener(downloadListener);
            if (wifiOnly) {
                request2.start(context, 2);
            } else {
                request2.start(context, 0);
            }
            downloader.startDownload(request2);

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
