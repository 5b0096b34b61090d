package org.synebex.plugin;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * <pre>
 *       此类主要作用是将HttpURLConnection获得的流替换为字符串
 * </pre>
 */
public abstract class AbstractHttpCallback implements HttpCallback {

	/**
	 * Subclasses implement the StringResult overloads; the ResultHolder overloads are final.
	 */
	public AbstractHttpCallback() {

	}

	public abstract void onSuccess(int statusCode, StringResult result,
			String response);
	
	public abstract void onFailure(int statusCode, StringResult result, String msg);

	/**
	 * 逻辑上对返回结果为字符串进行了处理，并鉴于输入流的重要性，此方法标记为final禁止重写
	 */
	@Override
	public final void onSuccess(int statusCode, ResultHolder result,
			String response) {
		try {
			// Expects the holder to return an InputStream; the stream is read fully into a String.
			// A null stream has already been reported as a failure by the holder.
			InputStream stream = (InputStream) result.getResult();
			if (stream == null) {
				return;
			}
			onSuccess(statusCode, new StringResult(stream), response);
		} catch (IOException e) {
			e.printStackTrace();
			StringWriter writer = new StringWriter();
			e.printStackTrace(new PrintWriter(writer));
			// A read error becomes a failure with status 0 and the stack trace as the message.
			onFailure(0, null, writer.toString());
		}
	}
	
	@Override
	public final void onFailure(int statusCode, ResultHolder result, String msg) {	
		// Any result holder passed in on failure is dropped and null is passed on.
		onFailure(statusCode, null, msg);
	}
}
