package org.synebex.adscloud;

import android.util.Log;

import com.zenlavia.CloudService.model.AppQueryModel;
import com.zenlavia.CloudService.update.updateCallBack;
import com.zenlavia.base.BaseMsg;
import com.zenlavia.base.MSGCallBack;

import java.lang.reflect.Type;

import org.apache.http.Header;

final class UpdateMsgCallback implements MSGCallBack
{
	private UpdateService service;
	private final updateCallBack callback;
	UpdateMsgCallback(final UpdateService update, final updateCallBack c)
	{
		this.service = update;
		this.callback = c;
	}
	@Override
	public void onSuccess(final BaseMsg msg)
	{
		if(msg.getStutes() >= BaseMsg.suc)
		{
			Type type = new UpdateTypeToken(this).type;
			final AppQueryModel appModel = service.gson.a(msg.getMsg(), type);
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
		if(statusCode ==0)
		{
			CloudCacheHelper.handleNetworkError(service.mcontext.getAndroidContext());
		}
		error.printStackTrace();
		Log.e("checkupdate", "onFailure:" + responseString);
		callback.onFailure(-2, "checkupdate An unexpected network error occurred.");
	}

}
