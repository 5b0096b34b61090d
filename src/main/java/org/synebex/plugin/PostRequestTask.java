package org.synebex.plugin;

import java.io.PrintWriter;
import java.net.HttpURLConnection;

/**
 * Writes the body and reads the status code, running on a pool thread.
 */
class PostRequestTask implements  Runnable
{

	final HttpUrlClient owner;

	final String body;

	final HttpCallback callback;

	PostRequestTask(HttpUrlClient client, String sparam,
			HttpCallback callback2) {
		owner = client;
		this.body = sparam;
		this.callback = callback2;
	}

	@Override
	public void run() {
		try {

			PrintWriter out = new PrintWriter(
					owner.connection.getOutputStream());
			out.print(body);
			out.flush();
			out.close();
			// Only 200 counts as success; every other code goes to onFailure with that code.
			if (owner.connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
				// The stream is opened only when the callback asks for the result.
				StreamResult result = new StreamResult(this);
				callback.onSuccess(HttpURLConnection.HTTP_OK, result,
						"success");
			} else {

				callback.onFailure(owner.connection.getResponseCode(), null,
						"failure");
			}

		} 
		catch (Exception e) {
			owner.reportError(e, callback);
		} finally {
			// Disconnects only once the reply has been read.
			owner.connection.disconnect();
		}
	}

	

	
}
