package com.zenlavia.trust.net.listeners;

import com.zenlavia.trust.data.PlugInfo;

import java.util.List;

/**
 * Told the plug-in server's answer to a version check, or why there is none.
 */
public interface OnCheckVersionListener {
	/** The server answered with no data. */
	int CHECK_NULL = 1;
	/** The server answered with an error. */
	int CHECK_BACKEND_EXP = 2;
	/** The answer could not be read. */
	int CHECK_UNKOWN_EXP = 3;
	/** The request failed. */
	int CHECK_HTTP_EXP = 4;

	void onChecked(List<PlugInfo> plugInfos);

	void onUnChecked(int code, String message);
}
