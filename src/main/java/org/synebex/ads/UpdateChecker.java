/*
 * Asks the cloud API whether a list of apps has updates. The bean is checked first, then
 * serialized with this object's JsonMapper and sent through HttpHandle.RequestGET to the
 * checkupdate path under ServerConfig's cloud URL. The reply goes to UpdateResultCallBack, which
 * parses it with the same gson field and reads mcontext to toggle the protocol after a status-0
 * failure.
 */
package org.synebex.ads;

import com.zenlavia.CloudService.bean.updateAppBean;
import com.zenlavia.CloudService.update.checkupdate;
import com.zenlavia.CloudService.update.updateCallBack;
import com.zenlavia.base.HttpHandle;

import org.osgi.framework.BundleContext;

public final class UpdateChecker implements checkupdate {
    /**
     * Public because UpdateResultCallBack parses the reply with it.
     */
    public JsonMapper gson = new JsonMapper();
    public BundleContext mcontext = null;

    /**
     * 创建一个 {@link UpdateChecker} object
     */
    public UpdateChecker(BundleContext context) {
        mcontext = context;
    }


    @Override
    public final void checkupdate(updateAppBean updateBean, final updateCallBack callBack) {
        // A null list or one with more than 30 apps is rejected with -3 before any request is
        // sent. Exactly 30 apps is allowed.
        if (updateBean.getApps() == null) {
            callBack.onFailure(-3, "app is null");
            return;
        }
        if (updateBean.getApps().size() > 30) {
            callBack.onFailure(-3, "app is max to 30");
            return;
        }
        String queryJstr = gson.toJson(updateBean);
        String url = ServerConfig.getCloudUrl(mcontext.getAndroidContext()) + "/appgroup/android/v1.0/checkupdate";

        HttpHandle.RequestGET(mcontext.getAndroidContext(), url, queryJstr, new UpdateResultCallBack(UpdateChecker.this, callBack));

    }


}
