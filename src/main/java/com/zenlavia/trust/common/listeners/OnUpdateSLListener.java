package com.zenlavia.trust.common.listeners;

import org.osgi.framework.Bundle;

/**
 * Told how the download and update of the plug-in behind a short link go.
 */
public interface OnUpdateSLListener {
	void onDownloadProgress(String url, String path, long soFarBytes, long totalBytes);

	void onUpdataSuccess(Bundle bundle);

	void onUpdataFailuer(int code, String message);

	void onDownloadFailure(String message);
}
