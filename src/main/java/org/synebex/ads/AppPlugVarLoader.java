package org.synebex.ads;

import android.util.Log;

import com.zenlavia.CloudService.AppPlugVar.AppPlugVarCallBack;
import com.zenlavia.CloudService.model.AppPlugVarModel;
import com.zenlavia.base.BaseMsg;
import com.zenlavia.base.MSGCallBack;

import org.apache.http.Header;

import java.util.Map;

/**
 * Reads the group's variables from the server's reply: the reply's var is itself a JSON map of
 * names to values.
 */
final class AppPlugVarLoader implements MSGCallBack {
    private final AppPlugVarService service;
    private final JsonMapper gsonHelper;
    private final AppPlugVarCallBack callback;

    AppPlugVarLoader(AppPlugVarService service, JsonMapper gsonHelper, AppPlugVarCallBack callback) {
        this.service = service;
        this.gsonHelper = gsonHelper;
        this.callback = callback;
    }

    @Override
    public final void onSuccess(BaseMsg msg) {
        if (msg.getStutes() >= BaseMsg.suc) {
            AppPlugVarModel<String> model = gsonHelper.fromJson(msg.getMsg(), new AppPlugVarType(this).getType());
            Map<String, String> vars = gsonHelper.fromJson(model.getVar(), new StringMapType(this).getType());
            callback.onSuccess(vars);
        } else {
            callback.onFailure(-3, msg.log());
        }
    }

    @Override
    public final void onFailure(int statusCode, Header[] headers, Throwable throwable, String msg) {
        if (statusCode == 0) {
            ServerConfig.toggleProtocol(service.mcontext.getAndroidContext());
        }
        Log.e("AppPlugVar", "onFailure:" + msg);
        callback.onFailure(-2, "group var An unexpected network error occurred.");
    }
}
