package org.synebex.plugin;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.zenlavia.trust.PlugManager;
import com.zenlavia.trust.common.data.InstallProperties;
import com.zenlavia.trust.common.listeners.OnInstallListener;
import com.zenlavia.trust.data.PlugInfo;
import com.zenlavia.trust.net.DownloadPlugCmd;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;

import org.zenlavia.Bundle.InstallBundler;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;

/**
 * <pre>
 *        插件安装逻辑，通过远程或者本地进行安装
 * </pre>
 */
public class PlugInstaller {

	/**
	 * Bound to the looper of the thread that creates the installer, so it must be created on a
	 * thread that has a looper.
	 */
	Handler handler = new Handler(Looper.myLooper());

	/**
	 * 插件安装，此方法使用默认的{@link com.zenlavia.trust.common.data.InstallProperties}配置<br>
	 * 安装完成后以{@link com.zenlavia.trust.common.listeners.OnInstallListener}返回安装好的bundle以及安装结果
	 * 
	 * @param info
	 *            插件相信信息
	 * @param listener
	 *            安装结果回调接口
	 */
	public void install(final PlugInfo info, OnInstallListener listener) {
		install(info, new InstallProperties(), listener);
	}

	/**
	 * 插件安装，安装前会对环境进行一定的检查（如已经安装过则直接返回对应的bundle），否则下载并安装此插件
	 * 
	 * @param info
	 *            插件相信信息
	 * @param installProperties
	 *            安装属性
	 * @param listener
	 *            安装结果回调接口
	 */
	public void install(final PlugInfo info,
			final InstallProperties installProperties,
			final OnInstallListener listener) {

		String installedVersion = null;
		try {
			BundleContext context = PlugManager.getInstance()
					.getBundleContext();
			// Scans the installed bundles for one with the same plug_id and version.
			Bundle[] allBundles = context.getBundles();
			for (Bundle bundle : allBundles) {
				/** 获取已经安装的bundle的版本号 */

				String version = bundle.getVersion();
				String pid = (String) bundle.getHeaders().get("plug_id");
				LogPrinter.log("plugId:" + pid);
				LogPrinter.log("version:" + version);
				// Bundles without a plug_id header or a version are skipped.
				if (null == pid || null == version) {
					continue;
				}

				if (pid.equals(info.getPlug_id())
						&& version.equals(info.getVersion())
						) {
					// 已安装，返回此bundle
					handler.post(new InstallSuccessRunnable(this,listener,bundle,info));
					return;
				} else if (pid.equals(info.getPlug_id())) {
					// Remembers the installed version of the same plug as the prior version.
					installedVersion = version;
				}
			}
		} 
		catch (Throwable e) {
		
			// After a failure is reported, the download below still runs.
			notifyFailure(e, listener);
		}
		// Reached when no matching bundle was found or the scan failed.
		new DownloadPlugCmd().downloadPlug(info,
				new PlugDownloadCallback(this,installProperties,listener,info,installedVersion));
	}

	/**
	 * 从本地Assets文件夹安装插件
	 * 
	 * @param pid
	 * @param assetFile
	 * 
	 *            插件名称
	 * 
	 * @param listener
	 *            安装结果回调接口
	 */
	public void installFromAssets(final String pid, final String assetFile,
			final InstallProperties installProperties,
			final OnInstallListener listener) {
		try {
			BundleContext context = PlugManager.getInstance()
					.getBundleContext();
			// Errors thrown here are posted to the listener as failures.
			new InstallBundler(context).installForAssets(pid,assetFile,
					 installProperties.toInstallInfo(),
					new InstallCallbackListener(this,listener));
		} 
		catch (Throwable e) {
			notifyFailure(e, listener);
		}
	}

	public void installFromAssets(final String pid, final String assetFile,
			final OnInstallListener listener) {
		installFromAssets(pid, assetFile, new InstallProperties(), listener);
	}

	public Map<String, String> getInstalledPlugVersions(Context context) {
		Map<String, String> versionMap = new HashMap<String, String>();

		Bundle[] allBundles = PlugManager.getInstance().getBundleContext()
				.getBundles();
		for (Bundle bundle : allBundles) {
			/** 获取已经安装的bundle的版本号 */

			String version = bundle.getVersion();
			String pid = (String) bundle.getHeaders().get("plug_id");

			// Bundles without plug_id are stored under a null key, and a later bundle with the
			// same id replaces an earlier one.
			versionMap.put(pid, version);
		}

		return versionMap;
	}

	/**
	 * 插件错误码统一整理，便于调试分析错误信息
	 */
	@SuppressWarnings("unused")
	final int mapErrorCode(int errorCode) {
		// Codes 0 to 3, 8 and 9 map to themselves; any other code maps to 10.
		switch (errorCode) {
		case 0:
			return 0;//没有plug_id
		case 1:
			return 1;// 已经安装这个版本
		case 2:
			return 2;//版本号格式错误
		case 3:
			return 3;//已经安装相同版本
		case 8:
			return 8;//每个app的插件数不可以超过20
		case 9:
			return 9;//已经从assets里面安装过
		default:
			return 10;//未知错误
		}
	}

	@SuppressWarnings("unused")
	final String describeError(int errorcode){

		// Uses the same codes as mapErrorCode; any other code gives "unknow error".
		switch (errorcode) {

		case 0:
			return "no symbolic name";

		case 1:
			return "already installed last version";

		case 2:
			return "version format wrong";

		case 3:
			return "can not install same version";

		case 8:
			return "plugs in one app should no more then 20";
		
		case 9:
			return "already install from assets";
		default:
			return "unknow error";
		}
	}


	void notifyFailure(Throwable e, OnInstallListener listener) {
		/* 获取错误信息 */
		e.printStackTrace();
		StringWriter writer = new StringWriter();
		e.printStackTrace(new PrintWriter(writer));
		
		// The failure is delivered on the handler's looper with the stack trace text.
		handler.post(new InstallErrorTask(this,listener,writer));
		
	}

}
