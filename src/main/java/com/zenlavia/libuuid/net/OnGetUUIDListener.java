package com.zenlavia.libuuid.net;

/**
 * Told the device id the server gave, or why there is none.
 */
public interface OnGetUUIDListener {
	void onSuccess(String uuid);

	void onFailure(String message);
}
