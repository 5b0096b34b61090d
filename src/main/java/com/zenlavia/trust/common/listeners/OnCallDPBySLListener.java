package com.zenlavia.trust.common.listeners;

import java.net.URI;

import org.osgi.framework.Bundle;

/**
 * Told how a call through a short link goes: the plug-in's download and install, then the
 * dispatcher's reply.
 */
public interface OnCallDPBySLListener {
	void onDownloadProgress(String url, String path, long soFarBytes, long totalBytes);

	void onInstallSuccess(Bundle bundle);

	void onFail(String kind, String message);

	void onDispatcherReply(URI uri, Object[] payloads);
}
