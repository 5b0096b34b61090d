package org.synebex.plugin;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.Set;

/**
 * Builds the request on the caller's thread and sends the body on ThreadPool.
 */
public class HttpUrlClient implements HttpClient{


	/**
	 * Connect timeout in milliseconds, here 10 seconds.
	 */
	private final int DEFAULT_TIMEOUT = 10000;
	private int connectTimeout = DEFAULT_TIMEOUT;

	private Handler mHandler = new Handler(Looper.getMainLooper());
	/**
	 * Shared with PostRequestTask and StreamResult, so each post overwrites the connection used by
	 * earlier ones.
	 */
	HttpURLConnection connection;

	public HttpUrlClient() throws IOException {

	}

	@Override
	public void post(final String url, final ParamsProvider paramsProvider,
			final HttpCallback callback)  {

		try {

			connection = (HttpURLConnection) new URL(url).openConnection();
			
		
			
			Map<String, String> params = paramsProvider.getParams();
			Set<Map.Entry<String, String>> paramsSet = params.entrySet();
			StringBuffer sb = new StringBuffer();
			for (Map.Entry<String, String> param : paramsSet) {
				// Keys and values are joined without URL encoding; for example, {a=1, b=2} gives
				// "a=1&b=2".
				sb.append(param.getKey() + "=" + param.getValue() + "&");
			}
			// Cuts off the trailing '&'. An empty parameter map makes the length -1 and throws,
			// which ends up in onFailure.
			String sparam = sb.substring(0, sb.length() - 1).toString();
			System.err.println("sparam:" + sparam);
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setUseCaches(false);
			connection.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded");
			// The length uses the platform default charset, which must match the charset the body
			// is written in.
			connection.setRequestProperty("Content-Length",
					String.valueOf(sparam.getBytes().length));
			connection.setConnectTimeout(connectTimeout);

			ThreadPool.execute(new PostRequestTask(this,sparam,callback));

		} catch (Exception e) {
			reportError(e, callback);
			
		}
	}


	
	/**
	 * Reports the exception to the callback with status 0 and the full stack trace as the message.
	 */
	final void reportError(Exception e ,HttpCallback callback)
	{
		e.printStackTrace();
		StringWriter writer = new StringWriter();
		e.printStackTrace(new PrintWriter(writer));
		callback.onFailure(0, null, writer.toString());
	}


}
