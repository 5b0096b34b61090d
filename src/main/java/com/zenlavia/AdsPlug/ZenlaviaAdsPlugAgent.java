/*
 * Acts as the single entry point an app uses to drive the ad container from an OSGi bundle. A
 * lazily built singleton keeps the bundle context and creates two service proxies on first use:
 * one to the ad container agent and one to the activity-filter register. Each ad method first
 * checks that the container reports the matching plug-in class by canonical name, then forwards
 * the listener. Missing services or thrown exceptions only print a trace, so a call can finish
 * without any effect or listener callback. InitAdsPlug and stopAdsPlug bracket the plug-in
 * manager's lifetime.
 */
package com.zenlavia.AdsPlug;

import android.app.Activity;

import com.zenlavia.AdsPlug.AdView.AdsPlugAdViewService;
import com.zenlavia.AdsPlug.AdView.AdsPlugBannerService;
import com.zenlavia.AdsPlug.Listener.AdViewServiceListener;
import com.zenlavia.AdsPlug.Listener.AdsPlugListener;
import com.zenlavia.AdsPlug.Listener.BannerServiceListener;
import com.zenlavia.AdsPlug.Listener.OfferServiceListener;
import com.zenlavia.AdsPlug.Listener.PointServiceListener;
import com.zenlavia.AdsPlug.Listener.SpotServiceListener;
import com.zenlavia.AdsPlug.RegisterService.AdsPlugFilterActivityRegister;
import com.zenlavia.AdsPlug.Spot.AdsPlugSpotService;
import com.zenlavia.AdsPlug.offers.AdsPlugOffersService;
import com.zenlavia.AdsPlug.offers.AdsPlugPointsService;

import org.zenlavia.Bundle.OSGIServiceAgent;
import org.osgi.framework.BundleContext;
import org.synebex.ads.AdsPluginManager;

/* ZenlaviaAdsPlugAgent for com.zenlavia.AdsPlug
*广告容器代理类，广告管理类
*/
public class ZenlaviaAdsPlugAgent {
	
	/** 插屏广告在应用启动时(自动)显示方式：自动弹出关闭。 */
	public final static int off_auto_show=0;
	/** 插屏广告在应用启动时(自动)显示方式：顶层Activity。 */
	public final static int top_activity_auto_show=1;
	/** 插屏广告在应用启动时(自动)显示方式：底层Activity。 */
	public final static int bottom_activity_auto_show=2;
	/** 插屏广告在应用启动时(自动)显示方式：顶层和底层都显示。 */
	public final static int top_bottom_activity_auto_show=3;

	/**
	 * Created by the first getInstance call; later calls return it and ignore their context
	 * argument.
	 */
	private static ZenlaviaAdsPlugAgent _instance = null;
	private BundleContext mcontext=null;
	/**
	 * Shared by every ad, listener and setting method; whichever of them runs first creates it.
	 */
	private OSGIServiceAgent<AdsCloudAgent> AdsAgent=null;
	/**
	 * Used only by the add and remove filter methods.
	 */
	private OSGIServiceAgent<AdsPlugFilterActivityRegister> FilterActivityAgent=null;
	private AdsPluginManager manager=null;
	/**
	 * 获取单例对象
	 * @param context osgi中的context，在activator中可以获取
	 * @return
	 */
	public synchronized  static ZenlaviaAdsPlugAgent getInstance(BundleContext context)
	{
		// getInstance is synchronized, so two threads calling it first cannot create two
		// instances.
		if(null==_instance)
		{
			_instance=new ZenlaviaAdsPlugAgent(context);
		}
		return _instance;
	}
	
	private ZenlaviaAdsPlugAgent(BundleContext context)
	{
		mcontext=context;
	}
	
	/**
	 * 初始化Apkplug Ads插件声明周期管理类
	 * @param activity 所有可显示广告的页面必须存放在⁠AD容器中，并且启动⁠AD容器
	 */
	public void InitAdsPlug(Activity activity){
		// Repeated calls keep the first activity's manager until stopAdsPlug clears it.
		if(manager==null)
			manager=new AdsPluginManager(mcontext,activity);
	}
	
	/**
	 * 停止Apkplug Ads插件声明周期管理（停止AD容器）
	 */
	public void stopAdsPlug(){
		if(manager!=null)
		{
			// The field is cleared after stopping, so a later InitAdsPlug builds a fresh manager.
			manager.stop(mcontext);
			manager=null;
		}
	}
	
	/**
	 * 获取一个广告横幅条
	 * @param listener 监听器
	 * @see AdViewServiceListener
	 */
	public void getAdViewService(AdViewServiceListener listener){
		if(AdsAgent==null){
			AdsAgent=new OSGIServiceAgent<AdsCloudAgent>(mcontext,AdsCloudAgent.class);
		}
		try {
			// The service is null until the ad container agent is registered; if it is null, or
			// the plug-in is not reported, the listener is never called.
			if(AdsAgent.getService()!=null && AdsAgent.getService().checkServiceName(AdsPlugAdViewService.class.getCanonicalName())){
				AdsAgent.getService().getAdViewServiceAuto(listener);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 获取一个不同尺寸的广告横幅条
	 * @param listener 监听器
	 * @see BannerServiceListener
	 */
	public void getBannerService(BannerServiceListener listener){
		if(AdsAgent==null){
			AdsAgent=new OSGIServiceAgent<AdsCloudAgent>(mcontext,AdsCloudAgent.class);
		}
		try {
			// The same pattern as the banner-bar method, keyed on the banner service class name.
			if(AdsAgent.getService()!=null  && AdsAgent.getService().checkServiceName(AdsPlugBannerService.class.getCanonicalName())){
				AdsAgent.getService().getBannerServiceAuto(listener);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 获取一个全屏广告。
	 * @param listener 监听器
	 * @see SpotServiceListener
	 */
	public void getSpotService(SpotServiceListener listener){
		if(AdsAgent==null){
			AdsAgent=new OSGIServiceAgent<AdsCloudAgent>(mcontext,AdsCloudAgent.class);
		}
		try {
			if(AdsAgent.getService()!=null  && AdsAgent.getService().checkServiceName(AdsPlugSpotService.class.getCanonicalName())){
				AdsAgent.getService().getSpotServiceAuto(listener);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 展示积分墙
	 * @see OfferServiceListener
	 */
	public void getOfferService(OfferServiceListener listener){
		if(AdsAgent==null){
			AdsAgent=new OSGIServiceAgent<AdsCloudAgent>(mcontext,AdsCloudAgent.class);
		}
		try {
			if(AdsAgent.getService()!=null && AdsAgent.getService().checkServiceName(AdsPlugOffersService.class.getCanonicalName())){
				AdsAgent.getService().getOfferServiceAuto(listener);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 展示虚拟货币或积分墙
	 * @see PointServiceListener
	 */
	public void getPointService(PointServiceListener listener){
		if(AdsAgent==null){
			AdsAgent=new OSGIServiceAgent<AdsCloudAgent>(mcontext,AdsCloudAgent.class);
		}
		try {
			if(AdsAgent.getService()!=null && AdsAgent.getService().checkServiceName(AdsPlugPointsService.class.getCanonicalName())){
				AdsAgent.getService().getPointServiceAuto(listener);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 设置广告插件状态监听
	 * @param listener
	 */
	public void setOnAdsPlugListener(AdsPlugListener listener){
		if(AdsAgent==null){
			AdsAgent=new OSGIServiceAgent<AdsCloudAgent>(mcontext,AdsCloudAgent.class);
		}
		try {
			// A missing service makes the setting a silent no-op.
			if(AdsAgent.getService()==null) return;
				AdsAgent.getService().setOnAdsPlugListener(listener);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 移除广告忽略的Activity(广告忽略的Activity在AD容器中不显示)
	 * @param FilterActivity
	 */
	public void removeFilterActivity(String FilterActivity){
		if(FilterActivityAgent==null){
			FilterActivityAgent=new OSGIServiceAgent<AdsPlugFilterActivityRegister>(mcontext,AdsPlugFilterActivityRegister.class);
		}
		try {
			// Without the register service the activity is not removed and the caller is not told.
			if(FilterActivityAgent.getService()==null ) return;
				FilterActivityAgent.getService().removeFilterActivity(mcontext,FilterActivity);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 添加广告忽略的Activity(广告忽略的Activity在AD容器中不显示)
	 * @param FilterActivity 
	 */
	public void addFilterActivity(String FilterActivity){
		if(FilterActivityAgent==null){
			FilterActivityAgent=new OSGIServiceAgent<AdsPlugFilterActivityRegister>(mcontext,AdsPlugFilterActivityRegister.class);
		}
		try {
			if(FilterActivityAgent.getService()==null ) return;
				FilterActivityAgent.getService().addFilterActivity(mcontext,FilterActivity);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 广告容器是否初始化成功，一般在确保初始化后才开始数据广告展现
	 * @return
	 */
	public boolean InitSuccess(){
		if(AdsAgent==null){
			AdsAgent=new OSGIServiceAgent<AdsCloudAgent>(mcontext,AdsCloudAgent.class);
		}
		try {
			// Returns false both when the service is absent and when the check throws, so callers
			// cannot tell these cases from an unfinished init.
			if(AdsAgent.getService()==null ) return false;
			return AdsAgent.getService().InitSuccess();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * 设置广告弹出的模式
	 */
	public void setAdsShowAuto(int value){
		if(AdsAgent==null){
			AdsAgent=new OSGIServiceAgent<AdsCloudAgent>(mcontext,AdsCloudAgent.class);
		}
		try {
			if(AdsAgent.getService()==null ) return;
			// The value is passed on unchecked; the constants above give 0 to 3.
			AdsAgent.getService().setAdsShowAuto(value);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 设置是否走全网还是仅限wifi网络下载
	 * @param downloadWifi
	 */
	public void setAdsDownloadWifi(boolean downloadWifi){
		if(AdsAgent==null){
			AdsAgent=new OSGIServiceAgent<AdsCloudAgent>(mcontext,AdsCloudAgent.class);
		}
		try {
			// The flag is only forwarded to the container; this class does not store it.
			if(AdsAgent.getService()==null ) return;
			AdsAgent.getService().setAdsDownloadWifi(downloadWifi);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
