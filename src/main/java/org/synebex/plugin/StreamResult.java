package org.synebex.plugin;

import java.io.IOException;
import java.io.InputStream;

/**
 * Opens the response stream of the owning client's connection when asked.
 */
class StreamResult implements ResultHolder<InputStream> {
	final PostRequestTask owner;

	StreamResult(PostRequestTask task) {
		this.owner = task;
	}

	public InputStream getStream() {
		try {
			return this.owner.owner.connection.getInputStream();

		} catch (IOException e) {
			// On failure the error goes to the callback and null is returned; StringUtils then
			// throws on that null.
			owner.owner.reportError(e, this.owner.callback);
			return null;

		}
	}



	@Override
	public Object getResult() {
		
		return getStream();
	}
}
