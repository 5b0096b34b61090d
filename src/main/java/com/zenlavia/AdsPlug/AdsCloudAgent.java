package com.zenlavia.AdsPlug;

import com.zenlavia.AdsPlug.Listener.AdViewServiceListener;
import com.zenlavia.AdsPlug.Listener.AdsPlugListener;
import com.zenlavia.AdsPlug.Listener.BannerServiceListener;
import com.zenlavia.AdsPlug.Listener.OfferServiceListener;
import com.zenlavia.AdsPlug.Listener.PointServiceListener;
import com.zenlavia.AdsPlug.Listener.SpotServiceListener;

/* AdsCloudAgent for com.zenlavia.AdsPlug
*广告容器代理接口
*/
public interface AdsCloudAgent {
	/**
	 * 获取广告容器版本号
	 * @return
	 */
	int Version();
	/**
	 * 查询指定广告插件是否存在
	 * @param name
	 * @return
	 */
	boolean checkServiceName(String name);
	/**
	 * 广告插件管理器初始化是否成功
	 * @return
	 */
	boolean InitSuccess();
	
	/* 广告自动弹出方式(初始化广告时为默认值) */

	/** 插屏广告在应用启动时(自动)显示方式：自动弹出关闭。*/
	public static final int off_auto_show = 0;
	/** 插屏广告在应用启动时(自动)显示方式：顶层Activity。*/
	public static final int top_activity_auto_show = 1;
	/** 插屏广告在应用启动时(自动)显示方式：底层Activity。*/
	public static final int bottom_activity_auto_show = 2;
	/** 插屏广告在应用启动时(自动)显示方式：顶层和底层都显示。*/
	public static final int top_bottom_activity_auto_show = 3;
	
	/**
	 * 设置广告自动弹出方式
	 * @param value 具体值参考上面的常量
	 */
	void setAdsShowAuto(int value);
	/**
	 * 设置仅wifi网络下可以下载
	 * @param downloadWifi
	 */
	void setAdsDownloadWifi(boolean downloadWifi);
	/**
	 * 设置广告插件状态监听
	 * @param listener
	 */
	void setOnAdsPlugListener(AdsPlugListener listener);
	/**
	 * 获取横幅条广告插件
	 * @param listener
	 */
	void getAdViewServiceAuto(AdViewServiceListener listener);
	/**
	 * 获取banner广告插件
	 * @param listener
	 */
	void getBannerServiceAuto(BannerServiceListener listener);
	/**
	 * 获取插屏广告插件
	 * @param listener
	 */
	void getSpotServiceAuto(SpotServiceListener listener);
	/**
	 * 获取积分墙广告插件
	 * @param listener
	 */
	void getOfferServiceAuto(OfferServiceListener listener);
	/**
	 * 获取学分墙广告插件
	 * @param listener
	 */
	void getPointServiceAuto(PointServiceListener listener);
}
