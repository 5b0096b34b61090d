package com.zenlavia.CloudService.download;

import android.content.Context;

import com.zenlavia.CloudService.bean.appGroupBean;
import com.zenlavia.CloudService.model.appModel;

/**
 * 下载APP
 * <p>
 */
public interface AppDownload {
	/**
	 * 
	 * @param am
	 *            app model
	 * @param c
	 *            Context
	 * @param loadcallback
	 *            download callback
	 *            <p>
	 */
	public void download(appModel am, Context c, AppDownloadCallBack loadcallback);

	/**
	 * 
	 * @param am
	 *            app model
	 * @param versionBean
	 *            相关查询条件首选appid，其次bundle name
	 * @param c
	 *            Context
	 * @param loadcallback
	 *            download callback
	 *            <p>
	 */
	public void download(appModel am, appGroupBean versionBean, Context c, AppDownloadCallBack loadcallback);
}
