package com.zenlavia.trust.common.listeners;

import org.osgi.framework.Bundle;

/**
 * Told how the download and install of the plug-in behind a short link go.
 */
public interface OnInstallSLPlugListener {
	void onDownloadProgress(String url, String path, long soFarBytes, long totalBytes);

	void onInstallSuccess(Bundle bundle);

	void onInstallFailuer(int code, String message);

	void onDownloadFailure(String message);
}
