package org.synebex.ads;

import android.util.Log;

import com.zenlavia.CloudService.download.AppURLCallBack;
import com.zenlavia.base.BaseMsg;
import com.zenlavia.base.MSGCallBack;

import org.apache.http.Header;

/**
 * Group version of DownloadUrlCallback; both error kinds also report -2.
 */
final class GroupDownloadUrlCallback implements MSGCallBack {
    private final AppURLCallBack callback;
    private AppUrlProvider provider;

    GroupDownloadUrlCallback(AppUrlProvider provider, AppURLCallBack callback) {
        this.provider = provider;
        this.callback = callback;
    }

    @Override
    public void onSuccess(BaseMsg baseMsg) {                   
            if(baseMsg.getStutes()==BaseMsg.suc){
                callback.onSuccess(0, baseMsg.getMsg());
            }else{
                callback.onFailure(-2, baseMsg.log());
            }
       
    }

    @Override

    public void onFailure(int statusCode, Header[] headers, Throwable error, String response) {
        // A status of 0 means no HTTP response was received, which is reported to ServerConfig as
        // a connection failure.
        if(statusCode==0){
            ServerConfig
                    .toggleProtocol(this.provider.mcontext.getAndroidContext());
        }
            error.printStackTrace();
        // Concatenating with an empty string logs a null response as "null" instead of failing.
        Log.e("getdownloadUrlByGroup",response+"");
            // The caller gets a fixed message; the server response only goes to the log.
            callback.onFailure(-2,
                    "getdownloadUrl By Group An unexpected network error occurred.");
    }

}
