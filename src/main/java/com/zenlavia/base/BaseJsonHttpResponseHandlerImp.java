/*
 * Adapts the async HTTP client's JSON handler to MSGCallBack. The raw body is parsed into a
 * BaseMsg. For a non-negative status, msg itself holds JSON for an AndroidMode, which is decoded
 * and decrypted, and the plain text replaces msg before the callback runs. Failures reach the
 * callback unchanged, with the raw body.
 */
package com.zenlavia.base;

import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.zenlavia.base.model.AndroidMode;

import org.apache.http.Header;
import org.synebex.ads.JsonMapper;

/**
 * <p>
 */
public class BaseJsonHttpResponseHandlerImp extends BaseJsonHttpResponseHandler<BaseMsg> {

	private JsonMapper gson = null;
	private MSGCallBack callback = null;

	public BaseJsonHttpResponseHandlerImp(MSGCallBack callback) {
		this.callback = callback;
		gson = new JsonMapper();
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers,
			String rawJsonResponse, BaseMsg response) {
		// Negative statuses keep their msg as received; zero and positive ones, for example
		// suc_find with value 1, are unwrapped.
		if (response.getStutes() >= 0) {
			String s = response.getMsg();
			AndroidMode mode = gson.fromJson(s,
					AndroidMode.class);
			s = mode.Decrypt("");
			response.setMsg(s);
		}
		callback.onSuccess(response);
	}

	@Override
	public void onFailure(int statusCode, Header[] headers,
			Throwable throwable, String rawJsonData, BaseMsg errorResponse) {
		callback.onFailure(statusCode, headers, throwable, rawJsonData);
	}

	@Override
	protected BaseMsg parseResponse(String rawJsonData, boolean isFailure) {
		// The base handler uses this for both success and failure bodies; isFailure is not
		// consulted, so both parse as BaseMsg.
		return gson.fromJson(rawJsonData, BaseMsg.class);
	}

}
