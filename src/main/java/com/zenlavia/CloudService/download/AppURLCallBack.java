/*
 * Callback contract for asynchronous download-URL lookups, with integer status codes: zero for
 * success and a distinct negative value for each failure kind.
 */
package com.zenlavia.CloudService.download;

public interface AppURLCallBack {

	public static int suc = 0;
	// 数据处理失败
	public static int msg_exp_fail = -1;
	// 请求服务器失败
	public static int net_fail = -2;
	// 服务器返回错误信息
	public static int msg_fail = -3;

	public void onSuccess(int stuts, String Url);

	public void onFailure(int stuts, String msg);
}
