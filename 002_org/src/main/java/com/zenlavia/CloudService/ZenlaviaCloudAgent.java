package com.zenlavia.CloudService;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.zenlavia.CloudService.AppPlugVar.QueryAppPlugVar;
import com.zenlavia.CloudService.SearchApp.appSearch;
import com.zenlavia.CloudService.download.AppDownload;
import com.zenlavia.CloudService.download.AppURL;
import com.zenlavia.CloudService.update.checkupdate;

import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceRegistration;
import org.synebex.adscloud.CommonUtil;
import org.synebex.adscloud.UrlService;
import org.synebex.adscloud.DownloadService;
import org.synebex.adscloud.SearchService;
import org.synebex.adscloud.UpdateService;
import org.synebex.adscloud.AppPlugVarService;
import org.synebex.adscloud.ServiceAgent;
import org.synebex.adscloud.HttpManager;

/**
 * 
 * @说明：通过osgi 的服务获取服务接口引用
 */
public class ZenlaviaCloudAgent {
	/**
	 * These two static names are never read in the code shown here.
	 */
	private static String cache = "bundle_cache_path";
	private static String cache_size = "bundle_cache_size";
	private ServiceRegistration m_dl = null;// 下载
	private ServiceRegistration m_sa = null;// 搜索
	private ServiceRegistration m_sc = null;// 下载
	private ServiceRegistration m_sd = null;// 更新
	private ServiceRegistration m_qapvar = null;
	private SearchService impSA = null;
	private DownloadService downloader = null;
	private UrlService impSC = null;
	private UpdateService impSD = null;
	private AppPlugVarService impQAPVar = null;
	BundleContext bcontext = null;
	private ServiceAgent<appSearch> asAgent = null;
	private ServiceAgent<AppDownload> adAgent = null;
	private ServiceAgent<checkupdate> cuAgent = null;
	private ServiceAgent<QueryAppPlugVar> varAgent = null;
	private static ZenlaviaCloudAgent _instance = null;

	/**
	 * Process-wide singleton. The context passed on the first call is kept, and the context
	 * argument is ignored on every later call.
	 */
	public static synchronized ZenlaviaCloudAgent getInstance(
			BundleContext context) {
		if (_instance == null) {
			_instance = new ZenlaviaCloudAgent(context);
		}
		return _instance;
	}

	private ZenlaviaCloudAgent(BundleContext context) {
		bcontext = context;
	}

	/**
	 * Calling this twice registers a second set of services and overwrites the registration
	 * handles. Only the newest set can then be removed by stop.
	 */
	public void init() {
		// Creates the shared HTTP manager before any registered service can be called.
		HttpManager.instance();
		// 搜索服务
		impSA = new SearchService(bcontext);
		impSC = new UrlService(bcontext);
		impSD = new UpdateService(bcontext);
		downloader = new DownloadService(bcontext);
		impQAPVar = new AppPlugVarService(bcontext);
		// Each implementation is published under its interface name with no properties, so lookups
		// must use exactly these names.
		m_sa = bcontext
				.registerService(appSearch.class.getName(), impSA, null);
		m_sc = bcontext.registerService(AppURL.class.getName(), impSC, null);
		m_sd = bcontext.registerService(checkupdate.class.getName(), impSD,
				null);
		m_dl = bcontext.registerService(AppDownload.class.getName(),
				downloader, null);
		m_qapvar = bcontext.registerService(QueryAppPlugVar.class.getName(),
				impQAPVar, null);

		// 是否有相关权限
		if (!CommonUtil.hasPermission(bcontext.getAndroidContext(),
				"android.permission.ACCESS_NETWORK_STATE")) {
			Log.e("AdsCloud",
					"没有android.permission.ACCESS_NETWORK_STATE 权限无法监听WIFI状态");
		}
		if (!CommonUtil.hasPermission(bcontext.getAndroidContext(),
				"android.permission.ACCESS_WIFI_STATE")) {
			Log.e("AdsCloud",
					"没有android.permission.ACCESS_WIFI_STATE 权限无法获取mac地址作为用户的备用唯一标识");
		}
		if (!CommonUtil.hasPermission(bcontext.getAndroidContext(),
				"android.permission.READ_PHONE_STATE")) {
			Log.e("AdsCloud",
					"没有android.permission.READ_PHONE_STATE 权限无法获取用户手机的IMEI，用来唯一的标识用户");
		}

		if (!CommonUtil.hasPermission(bcontext.getAndroidContext(),
				"android.permission.WRITE_EXTERNAL_STORAGE")) {
			Log.e("AdsCloud",
					"没有android.permission.WRITE_EXTERNAL_STORAGE 权限无法缓存资源优先存入SDcard");
		}
		if (!CommonUtil.hasPermission(bcontext.getAndroidContext(),
				"android.permission.MOUNT_UNMOUNT_FILESYSTEMS")) {
			Log.e("AdsCloud",
					"没有android.permission.MOUNT_UNMOUNT_FILESYSTEMS 权限无法SDcard创建与删除文件权限");
		}
		if (!CommonUtil.hasPermission(bcontext.getAndroidContext(),
				"android.permission.INTERNET")) {
			Log.e("AdsCloud",
					"没有android.permission.INTERNET 权限无法联网");
		}

		// 延迟一秒发送消息
		Handler ha = new Handler(bcontext.getAndroidContext().getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {

			}

		};
		ha.sendEmptyMessageDelayed(0, 1000);
	}

	/**
	 * This must follow init. Before init the handles are null and the first unregister call
	 * throws. The context argument is not used.
	 */
	public void stop(BundleContext context) {
		m_sa.unregister();
		m_sc.unregister();
		m_sd.unregister();
		m_dl.unregister();
		m_qapvar.unregister();

	}

	/**
	 * The lookup agent is created lazily, once. Any lookup failure is printed and returned as
	 * null, so callers must check for null.
	 */
	public appSearch getAppSearch() {
		if (asAgent == null) {
			asAgent = new ServiceAgent<appSearch>(bcontext,
					appSearch.class.getName());
		}
		appSearch e = null;
		try {
			e = asAgent.getService();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return e;
	}

	/**
	 * Same lazy lookup as getAppSearch. This returns null if the download service cannot be
	 * obtained.
	 */
	public AppDownload getAppDownload() {
		if (adAgent == null) {
			adAgent = new ServiceAgent<AppDownload>(bcontext,
					AppDownload.class.getName());
		}
		AppDownload e = null;
		try {
			e = adAgent.getService();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return e;
	}

	/**
	 * Same lazy lookup. This returns null if the update service cannot be obtained.
	 */
	public checkupdate getcheckupdate() {
		if (cuAgent == null) {
			cuAgent = new ServiceAgent<checkupdate>(bcontext,
					checkupdate.class.getName());
		}
		checkupdate e = null;
		try {
			e = cuAgent.getService();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return e;
	}

	/**
	 * Same lazy lookup. This returns null if the variable-query service cannot be obtained.
	 */
	public QueryAppPlugVar getAppPlugVar() {
		if (varAgent == null) {
			varAgent = new ServiceAgent<QueryAppPlugVar>(bcontext,
					QueryAppPlugVar.class.getName());
		}
		QueryAppPlugVar e = null;
		try {
			e = varAgent.getService();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return e;
	}

}
