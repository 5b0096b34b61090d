package com.zenlavia.CloudService.download;

import com.zenlavia.CloudService.bean.appGroupBean;

/**
 * 获取APP下载地址
 * <p>
 */
public interface AppURL { 
	/**
	 * 异步获取数据
	 * 
	 * @param appid
	 *            app id
	 * @param getUrlcallback
	 *            callback call {@link AppURLCallBack} when result is ok
	 */
	public void getdownloadUrl(String appid, AppURLCallBack getUrlcallback);

	/**
	 * 异步获取数据
	 * 
	 * @param versionBean
	 *            相关查询条件首选appid，其次bundle name
	 * @param getUrlcallback
	 *            callback call {@link AppURLCallBack} when result is ok
	 */
	public void getdownloadUrl(appGroupBean versionBean, AppURLCallBack getUrlcallback);
}
