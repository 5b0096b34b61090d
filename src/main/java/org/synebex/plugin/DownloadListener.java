package org.synebex.plugin;

/**
 * Callbacks arrive on the main thread through DownloadManager's dispatcher, so slow work here
 * delays the UI. Success and failure also go to a result listener when one is set; start, retry,
 * progress, cancel and stop reach only this interface.
 */
public interface DownloadListener {
    /**
     * Called when download start
     * @param downloadId
     * @param url
     * @param filePath
     * @param fileSize
     */
    void onStart(int downloadId, String url, String filePath, long fileSize);

    /**
     * Called when the download is retried
     * @param downloadId
     * @param url
     * @param filePath
     */
    void onRetry(int downloadId, String url, String filePath);

    /**
     * Called when download progress update
     * @param downloadId
     * @param url
     * @param filePath
     * @param progress amount downloaded so far
     * @param fileSize
     */
    void onProgress(int downloadId, String url, String filePath, long progress, long fileSize);

    /**
     * Called when download finish. And download file by url. Then save to file filePath
     * @param downloadId
     * @param url
     * @param filePath
     */
    void onSuccess(int downloadId, String url, String filePath);

    /**
     * Called when error happen. And download file by url. Then save to file filePath
     * @param downloadId
     * @param url
     * @param filePath
     * @param code
     * @param message
     */
    void onFailure(int downloadId, String url, String filePath, int code, String message);

    /**
     * Called when the download is cancelled
     * @param downloadId
     * @param url
     * @param filePath
     */
    void onCancel(int downloadId, String url, String filePath);

    /**
     * Called when the download is stopped
     * @param downloadId
     * @param url
     * @param filePath
     */
    void onStop(int downloadId, String url, String filePath);
}
