/*
 * Callback contract for an update check: success delivers an int update flag with a page of app
 * models, and failure delivers an int status with a message.
 */
package com.zenlavia.CloudService.update;

import com.zenlavia.CloudService.model.AppQueryModel;
import com.zenlavia.CloudService.model.appModel;

public interface updateCallBack {

	/**
	 * These are the same codes as in AppURLCallBack: 0 for success, -1 for processing failure, -2
	 * for network failure, -3 for a server error.
	 */
	public static int suc = 0;
	// 数据处理失败
	public static int msg_exp_fail = -1;
	// 请求服务器失败
	public static int net_fail = -2;
	// 服务器返回错误信息
	public static int msg_fail = -3;

	public void onSuccess(int update, AppQueryModel<appModel> Url);

	public void onFailure(int stuts, String msg);
}
