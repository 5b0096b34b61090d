package com.zenlavia.base;

import org.apache.http.Header;

/**
 * Told the server's reply to a request, or why there was none.
 */
public interface MSGCallBack {

	public void onSuccess(BaseMsg msg);

	public void onFailure(int statusCode, Header[] headers, Throwable error, String msg);
}
