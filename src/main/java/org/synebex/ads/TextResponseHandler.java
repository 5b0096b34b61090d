/*
 * Adapts the byte-array callbacks of AsyncHttpResponseHandler into text callbacks. Each response
 * body is decoded with the handler's charset and passed to the abstract String overloads that
 * subclasses implement.
 */
package org.synebex.ads;

import android.util.Log;

import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;

public abstract class TextResponseHandler extends AsyncHttpResponseHandler
{
	private static final String LOG_TAG = "TextHttpResponseHandler";

	public TextResponseHandler()
	{
		this("UTF-8");
	}

	public TextResponseHandler(String encoding)
	{
		// The charset is stored here and read back through getCharset each time a response
		// arrives, on success and failure alike.
		setCharset(encoding);
	}

	public abstract void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable);

	public abstract void onSuccess(int statusCode, Header[] headers, String responseString);


	@Override
	public void onSuccess(final int statusCode, final Header[] headers, final byte[] responseBytes)
	{
		String responseString = getResponseString(responseBytes, getCharset());
		onSuccess(statusCode, headers, responseString);
	}

	@Override
	public void onFailure(final int statusCode, final Header[] headers, final byte[] responseBytes, final Throwable error)
	{
		String responseString = getResponseString(responseBytes, getCharset());
		onFailure(statusCode, headers, responseString, error);
	}

	public static String getResponseString(byte stringBytes[], String charset)
	{
		try
		{
			// A null body gives null. An unsupported charset is logged and also gives null, so
			// subclasses' String callbacks must accept a null response string.
			return stringBytes == null ? null : new String(stringBytes, charset);
		}
		catch (UnsupportedEncodingException e)
		{
			Log.e(LOG_TAG, "Encoding response into string failed", e);
		}
		return null;
	}
}
