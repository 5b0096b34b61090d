package org.synebex.plugin;

/**
 * statusCode is 0 when the failure came from an exception rather than an HTTP response.
 */
public interface HttpCallback {

	void onSuccess(int statusCode, ResultHolder result, String response);

	void onFailure(int statusCode, ResultHolder result, String msg);

}
