/*
 * Adapts an update-check MSGCallBack to an updateCallBack. A status reaching BaseMsg.suc is parsed
 * into an AppQueryModel of appModel with code 0, a lower status gives -3 with the log text, and a
 * transport failure gives -2.
 */
package org.synebex.adscloud;

import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.zenlavia.CloudService.model.AppQueryModel;
import com.zenlavia.CloudService.model.appModel;
import com.zenlavia.CloudService.update.updateCallBack;
import com.zenlavia.base.BaseMsg;
import com.zenlavia.base.MSGCallBack;

import java.lang.reflect.Type;

import org.apache.http.Header;
import org.synebex.ads.ServerConfig;
import org.synebex.ads.UpdateChecker;

final class UpdateMsgCallback implements MSGCallBack
{
	private UpdateChecker service;
	private final updateCallBack callback;
	UpdateMsgCallback(final UpdateChecker update, final updateCallBack c)
	{
		this.service = update;
		this.callback = c;
	}
	@Override
	public void onSuccess(final BaseMsg msg)
	{
		if(msg.getStutes() >= BaseMsg.suc)
		{
			Type type = new TypeToken<AppQueryModel<appModel>>() {}.getType();
			// Parsing uses the checker's own gson field rather than a parser passed to this
			// callback.
			final AppQueryModel appModel = service.gson.fromJson(msg.getMsg(), type);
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
		// Only status 0 calls ServerConfig.toggleProtocol, using the checker's Android context;
		// the caller always gets -2 with a fixed text.
		if(statusCode ==0)
		{
			ServerConfig.toggleProtocol(service.mcontext.getAndroidContext());
		}
		error.printStackTrace();
		Log.e("checkupdate", "onFailure:" + responseString);
		callback.onFailure(-2, "checkupdate An unexpected network error occurred.");
	}

}
