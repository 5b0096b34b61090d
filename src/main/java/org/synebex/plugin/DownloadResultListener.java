package org.synebex.plugin;

/**
 * 下载抽象接口
 */
public interface DownloadResultListener {

    /**
     * 下载成功
     */
    void onSuccess(int taskId, String path, String url);

    /**
     * 下载错误
     */
    void onFailure(int taskId, String url, int errorCode, String errorMsg);
}
