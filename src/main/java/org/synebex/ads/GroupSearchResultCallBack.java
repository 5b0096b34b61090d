/*
 * Receives the HTTP reply to a search by app group. A status at or above BaseMsg.suc is parsed as
 * AppQueryModel<appModel> through the shared JsonMapper and reported as success. A lower status is
 * reported with code -3. A network failure is reported with code -2, and a status code of 0 also
 * makes ServerConfig toggle the protocol for the client's context.
 */
package org.synebex.ads;

import android.util.Log;

import com.zenlavia.CloudService.SearchApp.AppSearchCallBack;
import com.zenlavia.CloudService.model.AppQueryModel;
import com.zenlavia.base.BaseMsg;
import com.zenlavia.base.MSGCallBack;

import org.apache.http.Header;

final class GroupSearchResultCallBack implements MSGCallBack {
    private final JsonMapper gsonHelper;
    private final AppSearchCallBack callback;
    private AppSearchClient searchClient;

    GroupSearchResultCallBack(AppSearchClient searchClient, JsonMapper gsonHelper, AppSearchCallBack
            callback) {
        this.searchClient = searchClient;
        this.gsonHelper = gsonHelper;
        this.callback = callback;
    }

    @Override
    public final void onSuccess(BaseMsg msg) {
        // Any status at or above the success constant counts as success. The TypeToken subclass
        // keeps the generic type for parsing.
        if (msg.getStutes() >= BaseMsg.suc) {
            GroupSearchResultType resultType = new GroupSearchResultType(this);
            AppQueryModel result = (AppQueryModel) gsonHelper.fromJson(msg.getMsg(), resultType.getType());
            callback.onSuccess(0, result);
        } else {
            // Code -3 marks a status below success, with the text from BaseMsg.log.
            callback.onFailure(-3, msg.log());
        }
    }

    @Override
    public final void onFailure(int statusCode, Header[] headers, Throwable throwable, String msg) {
        if (statusCode == 0) {
            // Only a status code of 0 triggers the protocol toggle. It happens before the failure
            // is reported.
            ServerConfig.toggleProtocol(searchClient.mcontext.getAndroidContext());
        }
        throwable.printStackTrace();
        Log.e("search by group", "onFailure:" + msg);
        // The server's message goes only to the log. The caller gets fixed text with code -2.
        callback.onFailure(-2, "search by group An unexpected network error occurred.");
    }
}
