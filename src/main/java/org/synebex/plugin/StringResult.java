package org.synebex.plugin;

import java.io.IOException;
import java.io.InputStream;

/**
 * <pre>
 *       String类型返回结果
 * </pre>
 */
public class StringResult implements ResultHolder<String> {

	private String result = null;

	/**
	 * Reads and closes the stream at once, so getResult needs no I/O.
	 */
	public StringResult(InputStream stream) throws IOException {

		result = StringUtils.readString(stream);
	}

	@Override
	public String getResult() {

		return result;
	}

}
