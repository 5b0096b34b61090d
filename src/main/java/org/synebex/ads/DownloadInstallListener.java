package org.synebex.ads;

import com.zenlavia.Ads.manager.ApkInstallQueue;
import com.zenlavia.CloudService.bean.appGroupBean;
import com.zenlavia.CloudService.download.AppDownloadCallBack;

import org.osgi.framework.Bundle;

/**
 * Finishes a queue item once installation succeeds or fails, then moves the queue to the next
 * item.
 */
final class DownloadInstallListener implements AppDownloadCallBack {
	private AppSearchListener outer;
	private final appGroupBean group;
	private final InstallCallback callback;

	DownloadInstallListener(AppSearchListener outer,
			appGroupBean group2,InstallCallback callback) {
		this.outer=outer;
		this.group=group2;
		this.callback = callback;
	}

	/**
	 * Download success alone does nothing; the item ends only on install success or failure.
	 */
	@Override
	public final void onDownLoadSuccess(String filepath) {

	}

	@Override
	public final void onProgress(int cur, int max, String message) {

	}

	@Override
	public final void onInstallSuccess(int status, Bundle bundle) {
		// 下载成功则移除此通道
		ApkInstallQueue.finishDownload(outer.queue,false);
		// The group is removed before the callback and the queue step, so the next item does not
		// see it again.
		ApkInstallQueue.getPendingBeans(outer.queue).remove(
				this.group);
		// 下载bundle成功（如果是插件的情况）
		this.callback.onInstalled(bundle);

		// 继续请求
		ApkInstallQueue.resumeQueue(outer.queue);
	}

	@Override
    public final void onFailure(int status, String obj) {
		ApkInstallQueue.finishDownload(outer.queue,false);
		ApkInstallQueue.getPendingBeans(outer.queue).remove(
				this.group);
		this.callback.onError(obj);
		ApkInstallQueue.resumeQueue(outer.queue);
	}

}
