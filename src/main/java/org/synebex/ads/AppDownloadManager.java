/*
 * Starts a bundle download by asking the AppURL OSGi service for a download URL. The URL reply
 * goes to CachedAppUrlCallBack when the request is by app id, or to GroupAppUrlCallBack when it is
 * by group. Those callbacks, and the FileDownloadCallback they create, read and lazily fill this
 * manager's package-private fields. So every download through one manager shares the same bundle
 * cache and BundleControl agent.
 */
package org.synebex.ads;

import org.zenlavia.Bundle.OSGIServiceAgent;

import android.content.Context;

import com.zenlavia.CloudService.bean.appGroupBean;
import com.zenlavia.CloudService.download.AppDownload;
import com.zenlavia.CloudService.download.AppDownloadCallBack;
import com.zenlavia.CloudService.download.AppURL;
import com.zenlavia.CloudService.model.appModel;

import org.zenlavia.Bundle.BundleControl;
import org.osgi.framework.BundleContext;

public final class AppDownloadManager implements AppDownload {
    /**
     * Left null here. The URL and download callbacks create it the first time they install a
     * bundle.
     */
    OSGIServiceAgent<BundleControl> bundleControlService = null;
    private OSGIServiceAgent<AppURL> appUrlService = null;
    /**
     * Set by the first callback that needs the cache directory, then reused by later downloads
     * through this manager.
     */
    FileCacheLoader bundleCache = null;
    BundleContext mcontext = null;


    //构造函数，保存BundleContext
    public AppDownloadManager(BundleContext context) {
        mcontext = context;
    }

    @Override
    public final void download(appModel appModel, Context context, AppDownloadCallBack callback) {
        // The agent is created on the first download and kept for later calls.
        if (appUrlService == null) {
            appUrlService = new OSGIServiceAgent<AppURL>(mcontext, AppURL.class.getName());
        }
        try {
            appUrlService.getService().getdownloadUrl(appModel.getAppid(), new CachedAppUrlCallBack(this, context, appModel, callback));
        } catch (Exception e) {
            e.printStackTrace();
            // A failure to reach the service or to start the URL request is reported as -2. The
            // URL callbacks use the same code when the lookup itself fails.
            callback.onFailure(-2, e.getMessage());
        }
    }

    @Override
    public final void download(appModel appModel, appGroupBean groupBean, Context context, AppDownloadCallBack callback) {
        if (appUrlService == null) {
            appUrlService = new OSGIServiceAgent<AppURL>(mcontext, AppURL.class.getName());
        }
        try {
            // Sends the group bean, not the app id, to the URL service. The appModel is still
            // carried along because its md5 names the cache entry.
            appUrlService.getService().getdownloadUrl(groupBean, new GroupAppUrlCallBack(this, context, appModel, callback));
        } catch (Exception e) {
            e.printStackTrace();
            callback.onFailure(-2, e.getMessage());
        }
    }
}
