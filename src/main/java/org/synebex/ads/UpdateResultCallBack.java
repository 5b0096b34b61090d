/*
 * Receives the HTTP reply to an update check. A status at or above BaseMsg.suc is parsed as
 * AppQueryModel<appModel> with the checker's JsonMapper and reported with code 0. A lower status
 * becomes -3. A network failure becomes -2, and a status code of 0 first toggles ServerConfig's
 * protocol for the checker's context.
 */
package org.synebex.ads;

import android.util.Log;

import com.zenlavia.CloudService.model.AppQueryModel;
import com.zenlavia.CloudService.update.updateCallBack;
import com.zenlavia.base.BaseMsg;
import com.zenlavia.base.MSGCallBack;

import org.apache.http.Header;

final class UpdateResultCallBack implements MSGCallBack {
    private final updateCallBack callback;
    private UpdateChecker checker;

    UpdateResultCallBack(UpdateChecker checker, updateCallBack callback) {
        this.checker = checker;
        this.callback = callback;
    }

    @Override
    public final void onSuccess(BaseMsg msg) {
        // The parser is the checker's own gson field, not a new mapper. The TypeToken subclass
        // keeps the generic type.
        if (msg.getStutes() >= BaseMsg.suc) {
            UpdateResultType resultType = new UpdateResultType(this);
            AppQueryModel result = (AppQueryModel) checker.gson.fromJson(msg.getMsg(), resultType.getType());
            callback.onSuccess(0, result);
        } else {
            // Code -3 marks a status below success, with the text from BaseMsg.log.
            callback.onFailure(-3, msg.log());
        }
    }

    @Override
    public final void onFailure(int statusCode, Header[] headers, Throwable throwable, String msg) {
        if (statusCode == 0) {
            // The protocol is toggled only for status code 0.
            ServerConfig.toggleProtocol(checker.mcontext.getAndroidContext());
        }
        throwable.printStackTrace();
        Log.e("checkupdate", "onFailure:" + msg);
        // The server's message goes only to the log. The caller gets fixed text with code -2.
        callback.onFailure(-2, "checkupdate An unexpected network error occurred.");
    }
}
