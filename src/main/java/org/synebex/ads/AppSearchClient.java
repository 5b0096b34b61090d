/*
 * Queries the cloud app-group API. Each search serializes its bean with a fresh JsonMapper and
 * sends the JSON through HttpHandle.RequestGET to a path under the cloud URL from ServerConfig.
 * The reply goes to SearchResultCallBack or GroupSearchResultCallBack, which get the same
 * JsonMapper for parsing. Those callbacks also read mcontext back to toggle the protocol when a
 * request fails with status 0.
 */
package org.synebex.ads;

import com.zenlavia.CloudService.SearchApp.AppSearchCallBack;
import com.zenlavia.CloudService.SearchApp.appSearch;
import com.zenlavia.CloudService.bean.appGroupBean;
import com.zenlavia.CloudService.bean.appSearchBean;
import com.zenlavia.base.HttpHandle;

import org.osgi.framework.BundleContext;

public final class AppSearchClient implements appSearch {
    /**
     * Public because the result callbacks read it to reach the Android context.
     */
    public BundleContext mcontext = null;

    /**
     * 创建一个 {@link AppSearchClient} object
     */
    public AppSearchClient(BundleContext context) {
        mcontext = context;

    }


    @Override
    public final void search(appSearchBean appSearchBean, AppSearchCallBack callBack) {
        JsonMapper gsonHelper = new JsonMapper();

        String queryJstr = gsonHelper.toJson(appSearchBean);
        // The base URL is read from ServerConfig on every call rather than stored.
        String url = ServerConfig.getCloudUrl(mcontext.getAndroidContext()) + "/appgroup/android/v1.0/queryappbyappid";

        HttpHandle.RequestGET(mcontext.getAndroidContext(), url, queryJstr, new SearchResultCallBack(this, gsonHelper, callBack));
    }


    @Override
    public final void search(appGroupBean appGroupBean, AppSearchCallBack callBack) {
        JsonMapper gsonHelper = new JsonMapper();

        String queryJstr = gsonHelper.toJson(appGroupBean);
        // Group lookups use the group-and-app endpoint. The reply has the same
        // AppQueryModel<appModel> shape.
        String url = ServerConfig.getCloudUrl(mcontext.getAndroidContext()) + "/appgroup/android/v1.0/queryappbygroupidappid";

        HttpHandle.RequestGET(mcontext.getAndroidContext(), url, queryJstr, new GroupSearchResultCallBack(this, gsonHelper, callBack));
    }
}
