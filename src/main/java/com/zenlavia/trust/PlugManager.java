package com.zenlavia.trust;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build.VERSION;

import com.zenlavia.trust.common.data.InstallProperties;
import com.zenlavia.trust.common.listeners.OnCallDPBySLListener;
import com.zenlavia.trust.common.listeners.OnGetRPCInstanceListener;
import com.zenlavia.trust.common.listeners.OnInstallListener;
import com.zenlavia.trust.common.listeners.OnInstallSLPlugListener;
import com.zenlavia.trust.common.listeners.OnUpdataListener;
import com.zenlavia.trust.common.listeners.OnUpdateSLListener;
import com.zenlavia.trust.data.PlugDownloadState;
import com.zenlavia.trust.data.PlugInfo;
import com.zenlavia.trust.net.CheckVersionCmd;
import com.zenlavia.trust.net.DownloadPlugCmd;
import com.zenlavia.trust.net.GetExtParaCmd;
import com.zenlavia.trust.net.GetPlugInfoCmd;
import com.zenlavia.trust.net.listeners.OnCheckVersionListener;
import com.zenlavia.trust.net.listeners.OnDownloadPlugListener;
import com.zenlavia.trust.net.listeners.OnGetExtParaListener;
import com.zenlavia.trust.net.listeners.OnGetPlugInfoListener;
import com.zenlavia.trust.net.requests.CheckVersionRequest;
import com.zenlavia.trust.net.requests.GetExtParasRequest;
import com.zenlavia.trust.net.requests.GetPlugInfoRequest;

import java.io.File;
import java.util.HashMap;
import java.util.Set;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.synebex.plugin.AppConfig;
import org.synebex.plugin.ContextRegistry;
import org.synebex.plugin.LogPrinter;
import org.synebex.plugin.PathConfig;
import org.synebex.plugin.PlugDownloadStore;
import org.synebex.plugin.PlugInstaller;
import org.synebex.plugin.PlugUpdater;
import org.synebex.plugin.PlugUtils;
import org.synebex.plugin.ShortLinkManager;
import org.synebex.plugin.UuidManager;

/**
 * Single entry point of the plugin SDK. It holds one command or helper object per feature and
 * forwards each public call to it. init must run before any other method, because several calls
 * read the context, the bundle context or the AppConfig values it sets.
 */
public class PlugManager {
	private static volatile PlugManager mInstance;
	private CheckVersionCmd checkVersionCmd;
	private DownloadPlugCmd downloadPlugCmd;
	private GetPlugInfoCmd getPlugInfoCmd;
	private GetExtParaCmd getExtParaCmd;
	private PlugInstaller installHelper;
	private PlugUpdater updataHelper;
	private ShortLinkManager shortLinkHelper;
	private Context mContext;
	private BundleContext bundleContext;
	
	/**
	 * Private so that instances come only from getInstance. The helpers are created once here and
	 * shared by every later call, so they live as long as the singleton.
	 */
	private PlugManager(){
		checkVersionCmd = new CheckVersionCmd();
		downloadPlugCmd = new DownloadPlugCmd();
		getPlugInfoCmd = new GetPlugInfoCmd();
		getExtParaCmd = new GetExtParaCmd();
		installHelper = new PlugInstaller();
		updataHelper = new PlugUpdater();
		shortLinkHelper = new ShortLinkManager();
	}
	
	/**
	 * 必须第一个方法!!! 先调用,<p>
	 * 然后在调用其他方法
	 */
	public void init(Context context,BundleContext bundleContext,String rasKey){
		// Debug mode follows the app's manifest. If the FLAG_DEBUGGABLE bit is set in
		// ApplicationInfo.flags, isDebug is true; otherwise it is false.
		init(context, bundleContext, rasKey, (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
	}
	
	/**
	 * 必须第一个方法!!! 先调用,<p>
	 * 然后在调用其他方法
	 */
	public void init(Context context,BundleContext bundleContext,String rasKey, boolean isDebug){
		LogPrinter.log("plugmanager init");

		this.mContext = context;
		this.bundleContext = bundleContext;
		// These are static AppConfig values, so calling init again overwrites them for every user
		// of the SDK.
		AppConfig.publicKeyName = rasKey;
		AppConfig.debugEnabled = isDebug;
		// External cache is preferred and internal cache is the fallback. If both return null,
		// storageRoot keeps whatever value it had before. The trailing separator lets callers
		// append file names directly.
		if (context.getExternalCacheDir() != null)
			AppConfig.storageRoot = context.getExternalCacheDir().getPath() + File.separator;
		else if (context.getCacheDir() != null)
			AppConfig.storageRoot = context.getCacheDir().getPath() + File.separator;
		// Below API 23 the UUID is set up eagerly here. From API 23 on it is left to a later step,
		// since runtime permissions may not have been granted yet at this point.
		if(VERSION.SDK_INT <23) {
			//当android版本小于23的时候，需提前初始化UUID
			UuidManager.initUuid(context, AppConfig.publicKeyName);
		}
		// Registered here and unregistered in onDestroy, so each init should be paired with one
		// onDestroy.
		ContextRegistry.getInstance().register(context);
	}
	public Context getContext(){
		return this.mContext;
	}
	
	public BundleContext getBundleContext(){
		return this.bundleContext;
	}
	
	/**
	 * Double-checked creation ensures only one instance is built, even when the first calls come
	 * from several threads.
	 */
	public static PlugManager getInstance(){
		if(null==mInstance){
			synchronized (PlugManager.class) {
				if(null==mInstance){
					mInstance = new PlugManager();
				}
			}
		}
		
		return mInstance;
	}
	
	/**
	 * 获取设备ID，sdk生成的设备ID
	 * @return
	 */
	public String getDeviceId(){
		// Returns whatever PathConfig holds at call time. It may be unset before the UUID step has
		// run.
		return PathConfig.uuid;
	}
	
	/**
	 * 请求插件信息
	 * @param request
	 * @param listener
	 */
	public void getPlugInfo(GetPlugInfoRequest request,OnGetPlugInfoListener listener){
		getPlugInfoCmd.getPlugInfoList(request, listener);
	}
	
	/**
	 * 检查插件列表版本信息
	 * @param request
	 * @param listener
	 */
	public void checkPlugVersion(CheckVersionRequest request,OnCheckVersionListener listener){
		checkVersionCmd.checkPlugVersion(request, listener);
	}
	
	/**
	 * 检查本地已安装插件的版本
	 * @param context
	 * @param listener
	 */
	public void checkAlllocalPlugVersion(Context context,OnCheckVersionListener listener){
		checkVersionCmd.checkAllLocalPlugVersion(context, listener);
	}
	
	
	/**
	 * 同checkAlllocalPlugVersion
	 * @param context
	 * @param listener
	 */
	public void setCheckVersionCmd(Context context,OnCheckVersionListener listener){
		// Despite its name, this does not replace the command. It behaves exactly like
		// checkAlllocalPlugVersion.
		checkVersionCmd.checkAllLocalPlugVersion(context, listener);
	}
	
	/**
	 * 下载插件
	 * @param plugInfo
	 * @param listener
	 */
	public void downloadPlug(PlugInfo plugInfo,OnDownloadPlugListener listener){		
		downloadPlugCmd.downloadPlug(plugInfo, listener);
	}
	
	/**
	 * 请求Activity android版本6.0以上需要的权限
	 * 需要在activity的onCreate中添加
	 * @param activity
	 */
	public void onCreate(Activity activity){
		PlugUtils.requestPermission(activity);
	}
	
	/**
	 * 请求Activity android版本6.0以上需要的权限
	 * 需要在activity的onCreate中添加
	 * @param activity
	 */
	public void requestPermission(Activity activity){
		PlugUtils.requestPermission(activity);
	}
	
	/**
	 * 释放资源,在Activity的onDestroy中调用
	 */
	public void onDestroy(){
		ContextRegistry.getInstance().unregister(mContext);
		// After this, getContext returns null until init is called again.
		mContext = null;
	}
	
	/**
	 * 转发Activity的权限请求结果
	 * @param activity
	 */
	public void onRequestPermissionsResult(int requestCode , Activity activity, String[] permissions, int[] grantResults){
		PlugUtils.onPermissionsResult(requestCode, activity, permissions, grantResults);
	}
	
	/**
	 * 安装
	 * @param context
	 * @param plugInfo
	 * @param listener
	 */
	public void installPlug(Context context,PlugInfo plugInfo,OnInstallListener listener){
		// The context argument is ignored. This overload behaves the same as installPlug(plugInfo,
		// listener).
		installHelper.install(plugInfo, listener);
	}
	
	/**
	 * 安装
	 * @param plugInfo
	 * @param listener
	 */
	public void installPlug(PlugInfo plugInfo,OnInstallListener listener){
		installHelper.install(plugInfo, listener);
	}
	
	/**
	 * 安装
	 * @param plugInfo
	 * @param installProperties
	 * @param listener
	 */
	public void installPlug(PlugInfo plugInfo,InstallProperties installProperties,OnInstallListener listener){
		installProperties = checkInstallProperties(installProperties);
		installHelper.install(plugInfo, installProperties, listener);
	}

	/**
	 * A null argument becomes a default InstallProperties, so the helpers never receive null from
	 * the overloads that use this method.
	 */
	private InstallProperties checkInstallProperties(InstallProperties installProperties) {
		if(installProperties == null){
			installProperties = new InstallProperties();
		}
		return installProperties;
	}
	
	/**
	 * 更新
	 * @param context
	 * @param bundle
	 * @param listener
	 */
	public void updatePlug(Context context,Bundle bundle,OnUpdataListener  listener){
		// The context argument is ignored here as well.
		updataHelper.checkUpdate(bundle, listener);
	}
	/**
	 * 更新
	 * @param bundle
	 * @param listener
	 */
	public void updatePlug(Bundle bundle,OnUpdataListener  listener){
		updataHelper.checkUpdate(bundle, listener);
	}
	/**
	 * 更新
	 * @param context
	 * @param bundle
	 * @param installProperties
	 * @param listener
	 */
	public void updatePlug(Context context,Bundle bundle,InstallProperties installProperties,OnUpdataListener  listener){
		installProperties = checkInstallProperties(installProperties);
		updataHelper.checkUpdate(bundle, installProperties, listener);
	}
	
	/**
	 * 更新
	 * @param bundle
	 * @param installProperties
	 * @param listener
	 */
	public void updatePlug(Bundle bundle,InstallProperties installProperties,OnUpdataListener  listener){
		installProperties = checkInstallProperties(installProperties);
		updataHelper.checkUpdate(bundle, installProperties, listener);
	}
	

	
	/**
	 * 查询某个插件是否在下载队列中，<p>
	 * 一般下载是异步的，此方法可以一定时间间隔轮询查询插件是否在下载队列中并且在下载队列中的下载状态，<p>
	 * 基于性能考虑-不建议开发者自行主动轮询插件下载状态
	 * @param mUrl
	 * @return
	 */
	public PlugDownloadState queryDownloadState(String mUrl){
		return PlugDownloadStore.getInstance().findByUrl(mUrl);
	}
	
	/**
	 * 查询当前所有下载状态
	 * @return
	 */
	public Set<PlugDownloadState> getAllDownloadStates(){
		return PlugDownloadStore.getInstance().getStates();
	}
	
	/**
	 * 查询插件扩展参数<p>
	 * 1：自定义插件扩展信息<p>
	 * 2：多终端插件区分
	 * @param request
	 * @param listener
	 */
	public void getExtParams(GetExtParasRequest request,OnGetExtParaListener listener){
		getExtParaCmd.getExtParas(request, listener);
	}
	
	/**
	 * 直接从assets目录下取插件安装
	 * @param context
	 * @param pluginFolder 插件在assets目录下的文件夹，比如在Assets/pl/plugin.json，这里填"pl"，如果是直接放在Assets目录下填""，
	 * @param jsonFileName 插件描述文件的文件名，不能为空
	 * @param installProperties installProperties.raw 指定要安装的apk在Assets目录下的原始文件名（不包含文件扩展名）(支持android 5.0以上)
	 * @param listener
	 */
	public void installAssets(Context context,String pluginFolder,String jsonFileName,InstallProperties installProperties,OnInstallListener listener){
		installProperties = checkInstallProperties(installProperties);
		installHelper.installFromAssets(pluginFolder, jsonFileName, installProperties, listener);
	}
	
	/**
	 * 直接从assets目录下取插件安装
	 * @param pluginFolder 插件在assets目录下的文件夹，比如在Assets/pl/plugin.json，这里填"pl"，如果是直接放在Assets目录下填""，
	 * @param jsonFileName 插件描述文件的文件名，不能为空
	 * @param installProperties installProperties.raw 指定要安装的apk在Assets目录下的原始文件名（不包含文件扩展名）(支持android 5.0以上)
	 * @param listener
	 */
	public void installAssets(String pluginFolder,String jsonFileName,InstallProperties installProperties,OnInstallListener listener){
		installProperties = checkInstallProperties(installProperties);
		installHelper.installFromAssets(pluginFolder, jsonFileName, installProperties, listener);
	}
	
	/**
	 * 直接从assets目录下取插件安装
	 * @param context
	 * @param pluginFolder 插件在assets目录下的文件夹，比如在Assets/pl/plugin.json，这里填"pl"，如果是直接放在Assets目录下填""，
	 * @param jsonFileName 插件描述文件的文件名，不能为空
	 * @param listener
	 */
	public void installAssets(Context context,String pluginFolder,String jsonFileName,OnInstallListener listener){
		// The overloads without properties call a separate installer entry point instead of
		// passing defaults. The two paths are not guaranteed to behave the same.
		installHelper.installFromAssets(pluginFolder, jsonFileName, listener);
	}
	
	/**
	 * 直接从assets目录下取插件安装
	 * @param pluginFolder 插件在assets目录下的文件夹，比如在Assets/pl/plugin.json，这里填"pl"，如果是直接放在Assets目录下填""，
	 * @param jsonFileName 插件描述文件的文件名，不能为空
	 * @param listener
	 */
	public void installAssets(String pluginFolder, String jsonFileName, OnInstallListener listener){
		installHelper.installFromAssets(pluginFolder, jsonFileName, listener);
	}
	
	
	//------------------------ShortLink相关----------------------------------------
	
	
	/**
	 * 初始一个短链接插件
	 * @param shortLink 插件唯一绑定
	 * @param listener 
	 * 安装回调
	 */
	public void installPlugFromShortLink(String shortLink,InstallProperties installProperties,OnInstallSLPlugListener listener){
		installProperties = checkInstallProperties(installProperties);
		shortLinkHelper.install(shortLink, installProperties, listener);
	}
	
	/**
	 * 初始一个短链接插件,
	 * 
	 * 短链接生成后就与插件绑定了，不论更新或调用都只会对应一种插件
	 * @param shortLink 
	 * 插件唯一绑定
	 * 必须是40个字符长度的ASCII码表
	 * @param listener 
	 * 安装回调
	 */
	public void installPlugFromShortLink(String shortLink,OnInstallSLPlugListener listener){
		shortLinkHelper.install(shortLink,listener);
	}
	
	/**
	 * 检查本地是否有构建到基础包中的短链接插件
	 * @param pathBySL
	 */
	public Bundle checkLocalShortLinkPlug(String pathBySL){
		return shortLinkHelper.findBundleByShortLink(pathBySL);
	}
	
	/**
	 * <p>
	 * 更新插件，<br>
	 * 
	 * 应用场景：<br>
	 * 插件在发布前需要打包测试，因为在打包的过程中会对插件进行加密<br>
	 * 而现插件URL又需要作为参数传入，所以只能在插件发布后才能得<br>
	 * 到插件URL，所以插件装载就需要时间了，而短链接便解决了这一问<br>
	 * 题，因为短链接插件升级后还是原来的短链接原型维持不变<p>
	 * 
	 * 注意：<br>
	 * 短链接只能更新短链接插件，非短链接插件这里并不会检查出来，错误<br>
	 * 唯一标识：OnUpdateSLListener.ON_UPDATE_SL_NOT_EXISTS<p>
	 * 
	 * @param pathBySL 必选的 插件唯一指定的短链接
	 * @param listener
	 * 
	 */
	public void updatePlugByShortLink(String pathBySL,InstallProperties properties,OnUpdateSLListener listener){
		properties = checkInstallProperties(properties);
		shortLinkHelper.update(pathBySL,properties, listener);
	}
	
	/**
	 * <p>
	 * 更新插件，<br>
	 * 
	 * 应用场景：<br>
	 * 插件在发布前需要打包测试，因为在打包的过程中会对插件进行加密<br>
	 * 而现插件URL又需要作为参数传入，所以只能在插件发布后才能得<br>
	 * 到插件URL，所以插件装载就需要时间了，而短链接便解决了这一问<br>
	 * 题，因为短链接插件升级后还是原来的短链接原型维持不变<p>
	 * 
	 * 注意：<br>
	 * 短链接只能更新短链接插件，非短链接插件这里并不会检查出来，错误<br>
	 * 唯一标识：OnUpdateSLListener.ON_UPDATE_SL_NOT_EXISTS<p>
	 * 
	 * @param pathBySL 必选的 插件唯一指定的短链接
	 * @param listener
	 * 
	 */
	public void updatePlugByShortLink(String pathBySL,OnUpdateSLListener listener){
		shortLinkHelper.update(pathBySL,listener);
	}
	
	/**
	 * <p>
	 * 检查短链接插件在启动时是否存在或已安装并启动<br>
	 * 如果插件不存在则回调listener的onLinked，root为null<br>
	 * 若为基础包插件则不需要安装<br>
	 * 如果插件没有启动，则new Bundle().start(); 并回调listener的onStarted<br>
	 * 调用结束后会回调listener的onCall
	 * <p>
	 * 如果短链接插件不存在或者未安装则会自动下载并安装到设备中，成功后，自动启动<br>
	 * 并调用相应的service
	 * @param pathBySL 必选的 插件唯一指定的短链接
	 * @param actionQueries 必选的 插件调用service路径
	 * @param param 可选的 发送给插件的参数
	 * @param listener
	 * 
	 */
	public void callDispatchWithShortLink(String pathBySL,String actionQueries,HashMap<String, Object> param,OnCallDPBySLListener listener){
		// Uses the BundleContext stored by init. Before init it is null.
		shortLinkHelper.callDpBySL(bundleContext, pathBySL, actionQueries, param, listener);
	}
	
	/**
	 * <p>
	 * 检查短链接插件在启动时是否存在或已安装并启动<br>
	 * 如果插件不存在则回调listener的onLinked，root为null<br>
	 * 若为基础包插件则不需要安装<br>
	 * 如果插件没有启动，则new Bundle().start(); 并回调listener的onStarted<br>
	 * 调用结束后会回调listener的onCall
	 * <p>
	 * 如果短链接插件不存在或者未安装，则会判断参数中的autoInstall的值，<br>
	 * 如果为true，则自动下载并安装到设备中，成功后，自动启动<br>
	 * 并调用相应的service
	 * @param pathBySL 必选的 插件唯一指定的短链接
	 * @param autoInstall 必选的 不确定的情况下建议为true，代表自动下载好插件并自动安装启动再并调用返回
	 * @param actionQueries 必选的 插件调用service路径
	 * @param param 可选的 发送给插件的参数
	 * @param listener
	 * 
	 */
	public void callDispatchWithShortLink(boolean autoInstall, String pathBySL,String actionQueries,HashMap<String, Object> param,OnCallDPBySLListener listener){
		// When autoInstall is false, a plugin that is missing is not downloaded. The outcome is
		// reported through the listener instead.
		shortLinkHelper.callDpBySLAutoInstall(autoInstall, bundleContext, pathBySL, actionQueries, param, listener);
	}
	
	/**
	 * <p>
	 * 检查短链接插件是否存在或已安装并启动<br>
	 * 如果插件不存在则回调listener的onLinked，root为null<br>
	 * 若为基础包内插件则不需要安装<br>
	 * 如果插件没有启动，则new Bundle().start(); 并回调listener的onStarted<br>
	 * 调用结束后会回调listener的onCall
	 * <p>
	 * 短链接插件中若包含多个RPC服务只会回调其中之一
	 * 
	 * @param pathBySL 必选的 插件唯一指定的短链接
	 * @param servicePackage 必选的 插件中的service的package路径，比如：com.test.I**Service
	 * @param listener
	 * 
	 */
	public <T> void getRPCInstanceByShortLink(String pathBySL,String servicePackage,Class<T> t,OnGetRPCInstanceListener<T> listener){
		// The Class argument types the returned service instance. If the plugin exposes several
		// RPC services, only one is returned.
		shortLinkHelper.install(pathBySL,servicePackage, t, listener);
	}	
	
	
}
