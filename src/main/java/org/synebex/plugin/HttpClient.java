package org.synebex.plugin;

/**
 * Asynchronous POST; the result arrives through the callback.
 */
public interface HttpClient {

	/**
	 * 异步post请求
	 * @param url
	 *            请求到的URL地址
	 * @param paramsProvider
	 *            提供该post方法所需的参数
	 * @param callback
	 *            请求操作执行状态回调
	 */
	public void post(String url, ParamsProvider paramsProvider,
			HttpCallback callback);
}
