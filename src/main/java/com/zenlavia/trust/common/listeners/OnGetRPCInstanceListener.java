package com.zenlavia.trust.common.listeners;

import org.osgi.framework.Bundle;

/**
 * Told how getting an RPC instance through a short link goes: the plug-in's download and
 * install, then the instance.
 */
public interface OnGetRPCInstanceListener<T> {
	void onDownloadProgress(String url, String path, long soFarBytes, long totalBytes);

	void onInstallSuccess(Bundle bundle);

	void onFail(String kind, String message);

	void onGetRPCSuccess(T instance);
}
