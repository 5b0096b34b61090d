/*
 * Same adapter as the plain search callback but for group searches: success above BaseMsg.suc
 * yields a parsed AppQueryModel with code 0, a low status gives -3, and a transport failure gives
 * -2.
 */
package org.synebex.adscloud;

import android.util.Log;

import com.zenlavia.CloudService.SearchApp.AppSearchCallBack;
import com.google.gson.reflect.TypeToken;
import com.zenlavia.CloudService.model.AppQueryModel;
import com.zenlavia.CloudService.model.appModel;
import com.zenlavia.base.BaseMsg;
import com.zenlavia.base.MSGCallBack;

import java.lang.reflect.Type;

import org.apache.http.Header;
import org.synebex.ads.AppSearchClient;
import org.synebex.ads.ServerConfig;

import com.google.gson.Gson;

final class GroupSearchMsgCallback implements MSGCallBack
{
	private AppSearchClient service;
	private final Gson parser;
	private final AppSearchCallBack callback;
	GroupSearchMsgCallback(final AppSearchClient search,final Gson gson, final AppSearchCallBack c)
	{
		this.service = search;
		this.parser = gson;
		this.callback = c;
	}
	@Override
	public void onSuccess(final BaseMsg msg)
	{
		if(msg.getStutes() >= BaseMsg.suc)
		{
			// The TypeToken keeps the appModel type argument so Gson builds typed list elements.
			Type type = new TypeToken<AppQueryModel<appModel>>() {}.getType();
			final AppQueryModel appModel = parser.fromJson(msg.getMsg(), type);
			callback.onSuccess(0, appModel);
		}
		else
		{
			callback.onFailure(-3, msg.log());
		}
	}
	@Override
	public void onFailure(int statusCode, Header[] headers,
			Throwable error, String responseString)
	{
		// Status 0 alone calls ServerConfig.toggleProtocol with the client's Android context
		// before the fixed -2 failure is sent.
		if(statusCode ==0)
		{
			ServerConfig.toggleProtocol(service.mcontext.getAndroidContext());
		}
		error.printStackTrace();
		Log.e("search by group", "onFailure:" + responseString);
		callback.onFailure(-2, "search by group An unexpected network error occurred.");
	}

}
