package org.synebex.plugin;

import java.util.Map;

/**
 * May throw; callers turn the exception into an onFailure call.
 */
public interface ParamsProvider {

	public abstract Map<String, String> getParams() throws Exception;

}
