package org.synebex.plugin;

import android.os.Handler;
import android.os.Looper;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Creates a new HttpUrlClient for each command.
 */
public class HttpPoster {

	protected HttpClient httpClient;

	public HttpPoster() {

	}

	/**
	 * 直接请求方法
	 * 
	 * @param url
	 * @param paramsProvider
	 * @param callback
	 */
	protected void firePostCommand(final String url,
			final ParamsProvider paramsProvider, final HttpCallback callback) {
		try {
			// 具体实现选择
			this.httpClient = new HttpUrlClient();
			this.httpClient.post(url, paramsProvider, callback);

		} catch (Exception e) {
			e.printStackTrace();
			StringWriter writer = new StringWriter();
			e.printStackTrace(new PrintWriter(writer));
			// Failures while creating the client or while posting are reported with status 0.
			callback.onFailure(0, null, writer.toString());
		}
	}

	public Handler mHandler = new Handler(Looper.getMainLooper());

}
