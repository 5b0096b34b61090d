package com.zenlavia.trust.net.listeners;

import java.util.List;

/**
 * Told the plug-in information the server gave, or why there is none.
 */
public interface OnGetPlugInfoListener {
	void onStart(List plugInfos);

	void onFailure(String message);
}
