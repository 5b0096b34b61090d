package com.zenlavia.trust.common.listeners;

import com.zenlavia.trust.data.PlugInfo;

import org.osgi.framework.Bundle;

/**
 * Told how the download and update of a plug-in go.
 */
public interface OnUpdataListener {
	void onDownloadProgress(String url, String path, long soFarBytes, long totalBytes, PlugInfo plugInfo);

	void onUpdataSuccess(Bundle bundle, PlugInfo plugInfo);

	void onUpdataFailuer(int code, PlugInfo plugInfo, String message);

	void onDownloadFailure(String message);
}
