package org.synebex.ads;

import com.zenlavia.CloudService.bean.appGroupBean;
import com.zenlavia.CloudService.download.AppURL;
import com.zenlavia.CloudService.download.AppURLCallBack;
import com.zenlavia.base.HttpHandle;

import org.osgi.framework.BundleContext;

/**
 * Asks the server for download URLs either by a query string or by a whole group serialised as
 * JSON.
 */
public final class AppUrlProvider implements AppURL {
    
    /* 转换对象的json字符串*/
    private  JsonMapper gson = new JsonMapper();
    
    BundleContext mcontext = null;

    public AppUrlProvider(BundleContext context) {

        mcontext = context;
    }

	@Override
    public final void getdownloadUrl(String query, final AppURLCallBack callback) {

        // The base URL is read on every call, so a change made by ServerConfig applies to the next
        // request.
        String baseUrl = ServerConfig.getCloudUrl(mcontext.getAndroidContext());

        String url = baseUrl + "/appgroup/android/v1.0/appdownload";

        HttpHandle.RequestGET(mcontext.getAndroidContext(), url, query,
                new DownloadUrlCallback(this, callback));
    }
    
    
    @Override
    public final void getdownloadUrl(final appGroupBean bean, final AppURLCallBack callback) {

        // The group goes as JSON in the query argument of a GET request.
        String json = gson.toJson(bean);
        String baseUrl = ServerConfig.getCloudUrl(mcontext.getAndroidContext());
        String url = baseUrl + "/appgroup/android/v1.0/appdownloadbygroup";
        HttpHandle.RequestGET(mcontext.getAndroidContext(), url, json,
                new GroupDownloadUrlCallback(this, callback));
    }   
}
