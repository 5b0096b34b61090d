package org.synebex.ads;

import android.util.Log;

import com.zenlavia.CloudService.download.AppURLCallBack;
import com.zenlavia.base.BaseMsg;
import com.zenlavia.base.MSGCallBack;

import org.apache.http.Header;

/**
 * Turns a server reply into AppURLCallBack results; both error kinds use -2.
 */
final class DownloadUrlCallback implements MSGCallBack {
    private final AppURLCallBack callback;
    private AppUrlProvider provider;

    DownloadUrlCallback(AppUrlProvider provider, AppURLCallBack callback) {
        this.provider = provider;
        this.callback = callback;
    }

    @Override
    public void onSuccess(BaseMsg baseMsg) {   	
            if(baseMsg.getStutes()==BaseMsg.suc){
                // Success code 0 carries the message as the URL payload.
                callback.onSuccess(0, baseMsg.getMsg());
            }else{
                callback.onFailure(-2, baseMsg.log());
            }
       
    }
    
    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable error, String response) {
        // A status of 0 means no HTTP response came back, so ServerConfig is told of a connection
        // failure.
        if(statusCode==0){
            ServerConfig
                    .toggleProtocol(this.provider.mcontext.getAndroidContext());
        }
            // Assumes error is non-null; a null Throwable would throw here before the callback
            // runs.
            error.printStackTrace();
        Log.e("getdownloadUrl","onFailure:"+response);
            callback.onFailure(-2,
                    "getdownloadUrl An unexpected network error occurred.");
    }

}
