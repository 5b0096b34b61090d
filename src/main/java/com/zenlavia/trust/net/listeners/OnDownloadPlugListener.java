package com.zenlavia.trust.net.listeners;

import org.synebex.plugin.DownloadListener;

/**
 * Told how a plug-in download goes. The download engine's calls come in through DownloadListener
 * and are handed on in the short forms; start, retry, cancel and stop do nothing unless overridden.
 */
public abstract class OnDownloadPlugListener implements DownloadListener {

    public abstract void onSuccess(String url, String path);

    public abstract void onFailure(String message);

    public abstract void onProgress(String url, String path, long soFarBytes, long totalBytes);

    @Override
    public void onStart(int downloadId, String url, String filePath, long fileSize) {
    }

    @Override
    public void onRetry(int downloadId, String url, String filePath) {
    }

    @Override
    public void onCancel(int downloadId, String url, String filePath) {
    }

    @Override
    public void onStop(int downloadId, String url, String filePath) {
    }

    @Override
    public void onProgress(int downloadId, String url, String filePath, long progress, long fileSize) {
        onProgress(url, filePath, progress, fileSize);
    }

    @Override
    public void onSuccess(int downloadId, String url, String filePath) {
        onSuccess(url, filePath);
    }

    @Override
    public void onFailure(int downloadId, String url, String filePath, int code, String message) {
        onFailure(message);
    }
}
