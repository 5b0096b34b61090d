package org.synebex.ads;

import com.zenlavia.CloudService.AppPlugVar.AppPlugVarCallBack;
import com.zenlavia.CloudService.AppPlugVar.QueryAppPlugVar;
import com.zenlavia.CloudService.bean.appGroupBean;
import com.zenlavia.base.HttpHandle;

import org.osgi.framework.BundleContext;

/**
 * Reads the variables the cloud server holds for an app group.
 */
public final class AppPlugVarService implements QueryAppPlugVar {
    BundleContext mcontext = null;

    public AppPlugVarService(BundleContext context) {
        mcontext = context;
    }

    @Override
    public final void queryGroupVar(String groupid, AppPlugVarCallBack callBack) {
        JsonMapper gsonHelper = new JsonMapper();
        appGroupBean query = new appGroupBean();
        query.setGroupid(groupid);
        String url = ServerConfig.getCloudUrl(mcontext.getAndroidContext()) + "/appgroup/android/v1.0/querygroupvar";

        HttpHandle.RequestGET(mcontext.getAndroidContext(), url, gsonHelper.toJson(query),
                new AppPlugVarLoader(this, gsonHelper, callBack));
    }
}
