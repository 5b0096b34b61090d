package com.zenlavia.trust.common.listeners;

import com.zenlavia.trust.data.PlugInfo;

import org.osgi.framework.Bundle;

/**
 * Told how the download and install of a plug-in go.
 */
public interface OnInstallListener {
	void onDownloadProgress(String url, String path, long soFarBytes, long totalBytes, PlugInfo plugInfo);

	void onInstallSuccess(Bundle bundle, PlugInfo plugInfo);

	void onInstallFailuer(int code, PlugInfo plugInfo, String message);

	void onDownloadFailure(String message);
}
