/*
 * Receives the progress and outcome of a bundle file download. Progress calls turn byte counts
 * into a formatted speed for the caller. On success it reports the download, starts the install
 * through the manager's BundleControl agent and stores the file in the manager's bundle cache
 * under its md5. It then deletes the downloaded file. It shares the lazily created agent and cache
 * with the URL callbacks through the manager's fields.
 */
package org.synebex.ads;

import org.zenlavia.Bundle.OSGIServiceAgent;

import android.content.Context;
import android.os.Environment;
import android.text.format.Formatter;

import com.zenlavia.CloudService.download.AppDownloadCallBack;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.zenlavia.Bundle.BundleControl;

/**
 * Bundle文件下载回调处理
 */
final class FileDownloadCallback extends FileAsyncHandler {

    private final Context appContext;
    private final AppDownloadCallBack callback;
    private final String md5;
    /**
     * The percent and time at the previous progress report. The speed estimate is measured from
     * them.
     */
    private int lastPercent = 0;
    private long lastTime = System.currentTimeMillis();
    private String speedText = "0B/s";
    private int percent = 0;
    private AppDownloadManager manager;

    FileDownloadCallback(AppDownloadManager manager, File fileInfo, Context context, AppDownloadCallBack callback, String md5) {
        super(fileInfo);
        this.manager = manager;
        this.appContext = context;
        this.callback = callback;
        this.md5 = md5;
    }

    @Override
    public final void onProgress(int numBytes, int totalBytes) {
        // The percent is computed in long and guarded against a zero total, so 250 of 1000 bytes
        // gives 25. The speed below comes from the percent step, not raw bytes. For example, going
        // from 20 to 25 percent of 1000 bytes in 500 ms gives 5*1000/100*1000/500 = 100 B/s.
        int p = (int) (100L * numBytes / Math.max(1, totalBytes));
        long now = System.currentTimeMillis();
        // The bytes since the last report, per second.
        long speed = (p - lastPercent) * (long) totalBytes / 100 * 1000 / Math.max(1, now - lastTime);
        lastTime = now;
        // Clamps to zero when the percent is lower than at the last report.
        if (speed < 0) {
            speed = 0;
        }
        percent = p;
        speedText = Formatter.formatFileSize(appContext, speed) + "/s";
        lastPercent = percent;
        // The caller gets the raw byte counts and the formatted speed. The percent fields feed
        // only the speed estimate.
        callback.onProgress(numBytes, totalBytes, speedText);
    }

    @Override
    public final void onFailure(int statusCode, Throwable e) {
        e.printStackTrace();
        // Keeps the handler's status code but replaces the message with fixed text.
        callback.onFailure(statusCode, "downloadfile An unexpected network error occurred.");
    }

    @Override
    public final void onSuccess(File bundleFile) {
        // Download success is reported before the install starts. The install result arrives
        // separately through InstallCallbackAdapter.
        callback.onDownLoadSuccess(bundleFile.getAbsolutePath());
        if (manager.bundleControlService == null) {
            manager.bundleControlService = new OSGIServiceAgent<BundleControl>(manager.mcontext, BundleControl.class.getName());
        }
        try {
            // A failure to reach BundleControl or to start the install is reported as -1, and
            // caching still goes ahead.
            manager.bundleControlService.getService().install(manager.mcontext, "file:" + bundleFile.getAbsolutePath(), new InstallCallbackAdapter(manager, callback));
        } catch (Exception e) {
            callback.onFailure(-1, "install bundle error.");
        }
        // If the manager has no cache yet, the directory is chosen with the same fallback chain as
        // the URL callbacks: mounted external storage, then the filesystem root, then the app's
        // files directory.
        if (manager.bundleCache == null) {
            File bcdir = null;
            boolean check = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
            if (check) {
                String el = Environment.getExternalStorageDirectory().getAbsolutePath();
                bcdir = new File(el + "/zenlavia/BundleCache/");
                if (!bcdir.exists()) {
                    bcdir.mkdirs();
                }
            }
            if (!check || bcdir == null) {
                bcdir = new File("/", "zenlavia/BundleCache/");
                if (!bcdir.exists()) {
                    bcdir.mkdirs();
                }
                if (!bcdir.exists()) {
                    bcdir = new File(appContext.getFilesDir(), "/zenlavia/BundleCache/");
                    if (!bcdir.exists()) {
                        bcdir.mkdirs();
                    }
                }
            } else {
                if (!bcdir.exists()) {
                    bcdir = new File("/", "zenlavia/BundleCache/");
                    if (!bcdir.exists()) {
                        bcdir.mkdirs();
                    }
                    if (!bcdir.exists()) {
                        bcdir = new File(appContext.getFilesDir(), "/zenlavia/BundleCache/");
                        if (!bcdir.exists()) {
                            bcdir.mkdirs();
                        }
                    }
                }
            }
            manager.bundleCache = new FileCacheLoader(bcdir.getAbsoluteFile());
        }
        FileCacheLoader bundleCache = manager.bundleCache;
        try {
            // Stores the file under the md5 it was downloaded for. A failed put is only logged.
            bundleCache.put(md5, bundleFile);
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        // Runs after put whether or not put succeeded.
        bundleFile.delete();
    }
}
