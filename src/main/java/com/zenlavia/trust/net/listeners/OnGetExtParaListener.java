package com.zenlavia.trust.net.listeners;

import java.util.Map;

/**
 * Told the extra parameters the server gave, or why there are none.
 */
public interface OnGetExtParaListener {
	void onSuccess(Map<String, Object> paras);

	void onFailure(String message);
}
