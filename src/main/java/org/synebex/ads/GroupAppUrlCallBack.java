/*
 * Handles the download URL returned for an app-group request. It follows the same steps as the
 * single-app path. On first use it sets up the manager's cache directory. It then reuses a cached
 * bundle whose recomputed MD5 matches appModel's md5. Otherwise it downloads the URL in msg
 * through FileDownloadCallback, which installs the file and caches it. The cache and the
 * BundleControl agent live on the shared AppDownloadManager, so both URL paths fill and read the
 * same ones.
 */
package org.synebex.ads;

import org.zenlavia.Bundle.OSGIServiceAgent;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.zenlavia.CloudService.download.AppDownloadCallBack;
import com.zenlavia.CloudService.download.AppURLCallBack;
import com.zenlavia.CloudService.model.appModel;

import java.io.File;
import java.io.IOException;

import org.zenlavia.Bundle.BundleControl;

final class GroupAppUrlCallBack implements AppURLCallBack {

    private final appModel appModel;
    private final Context appContext;
    private final AppDownloadCallBack callback;
    private AppDownloadManager manager;

    GroupAppUrlCallBack(AppDownloadManager manager, Context context, appModel appModel, AppDownloadCallBack
            callback) {
        this.manager = manager;
        this.appContext = context;
        this.appModel = appModel;
        this.callback = callback;
    }

    @Override
    public final void onSuccess(int status, String msg) {
        // Only the first callback to run for a manager chooses the directory. External storage is
        // used if it is mounted, else zenlavia/BundleCache at the root, else under the app's files
        // directory. Each candidate is kept only if it exists after mkdirs.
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
            // The last candidate tried is used even if it could not be created.
            manager.bundleCache = new FileCacheLoader(bcdir.getAbsoluteFile());
        }
        FileCacheLoader bundleCache = manager.bundleCache;
        File bundleFile = null;
        try {
            // A cached file counts only if its computed MD5 equals the expected md5 key. A
            // mismatch or a missing file falls through to downloading.
            bundleFile = bundleCache.get(appModel.getMd5());
            if (bundleFile != null && bundleFile.exists()) {
                if (Md5Util.md5File(bundleFile).equals(appModel.getMd5())) {
                    Log.d("AppDown", "从缓存文件中获取apk");
                    //从缓存文件中安装
                    if (manager.bundleControlService == null) {
                        manager.bundleControlService = new OSGIServiceAgent<BundleControl>(manager.mcontext, BundleControl.class.getName());
                    }
                    try {
                        // Installs from the cached file's path with a file: prefix, and the result
                        // code goes through InstallCallbackAdapter.
                        manager.bundleControlService.getService().install(manager.mcontext, "file:" + bundleFile.getAbsolutePath(), new InstallCallbackAdapter(manager, callback));
                    } catch (Exception e) {
                        callback.onFailure(-1, "install bundle error.");
                    }
                    // Returns once the cached copy has been handed to install, so no download
                    // starts.
                    return;
                }
            }
        } catch (IOException e1) {
            // Hashing or lookup errors are only logged, and the code then downloads as on a miss.
            e1.printStackTrace();
        }
        // A fresh file, never the cache's own, so saving it to the cache doesn't truncate it.
        bundleFile = new File(bundleCache.getDirectory(), appModel.getMd5());
        // The URL service puts the download address in msg.
        HttpService.getInstance().download(msg, new FileDownloadCallback(manager, bundleFile, appContext, callback, appModel.getMd5()));
    }

    @Override
    public final void onFailure(int status, String msg) {
        // Logs the lookup failure, then reports -2 with the service's message.
        Log.e("download url", "onFailure:" + msg);
        callback.onFailure(-2, msg);
    }
}
