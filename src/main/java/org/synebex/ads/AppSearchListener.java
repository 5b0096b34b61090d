package org.synebex.ads;

import android.content.Context;

import com.zenlavia.Ads.manager.ApkInstallQueue;
import com.zenlavia.CloudService.ZenlaviaCloudAgent;
import com.zenlavia.CloudService.SearchApp.AppSearchCallBack;
import com.zenlavia.CloudService.bean.appGroupBean;
import com.zenlavia.CloudService.model.AppQueryModel;
import com.zenlavia.CloudService.model.appModel;


/**
 * Starts downloading the first search result; on failure it removes the group and moves the queue
 * on to the next item.
 */
public final class AppSearchListener implements AppSearchCallBack {
	private final Context context;
	private final appGroupBean group;
	private final InstallCallback callback;
	ApkInstallQueue queue;

	/*
	 * @param mqueue ApkInstallQueue
	 * @param group appGroupBean
	 * @param context Context
	 * @param callback InstallCallback
	 */
	public AppSearchListener(ApkInstallQueue mqueue,appGroupBean group,
			Context context,InstallCallback callback){
		this.queue=mqueue;
		this.group=group;
		this.context=context;
		this.callback=callback;
	}
	@Override
    public final void onSuccess(int status, AppQueryModel<appModel> responseObj) {
		try {
			// 取第0个数据 开始下载
			ZenlaviaCloudAgent
					.getInstance(null)
					.getAppDownload()
					.download(responseObj.getData().get(0),
							this.group,
							context,
							new DownloadInstallListener(this,
									this.group, this.callback));
		} catch (Exception e) {
			// An empty result ends this item like an IO failure, so the queue goes on.
			e.printStackTrace();
			ApkInstallQueue.finishDownload(queue,false);
			ApkInstallQueue.getPendingBeans(queue).remove(
					this.group);
			this.callback
					.onError("IO异常");
			// 继续下载
			ApkInstallQueue.resumeQueue(queue);
		}
    }
    
    @Override
    public final void onFailure(int status, String obj) {
    	ApkInstallQueue.finishDownload(queue,false);
    	ApkInstallQueue.getPendingBeans(queue).remove(
    			this.group);
    	this.callback
    			.onError(obj);
    	// 继续下载
    	ApkInstallQueue.resumeQueue(queue);
    }
}
