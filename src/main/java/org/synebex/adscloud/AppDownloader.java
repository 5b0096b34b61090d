/*
 * Implements AppDownload by getting a download URL from an AppURL OSGi service and passing the
 * answer to a callback object that holds this downloader. Each service is reached through an
 * OSGIServiceAgent built from the BundleContext given to the constructor. The package-private
 * helpers cover the rest of the work: downloading a file through HttpService into a
 * BundleDownloadCallback, installing a file as a bundle through BundleControl, choosing a bundle
 * cache directory, and turning install status codes into messages. Failures reach the caller's
 * AppDownloadCallBack as negative codes.
 */
package org.synebex.adscloud;

import android.content.Context;
import android.os.Environment;

import com.zenlavia.CloudService.bean.appGroupBean;
import com.zenlavia.CloudService.download.AppDownload;
import com.zenlavia.CloudService.download.AppDownloadCallBack;
import com.zenlavia.CloudService.download.AppURL;
import com.zenlavia.CloudService.model.appModel;

import java.io.File;

import org.synebex.ads.FileCacheLoader;
import org.synebex.ads.HttpService;
import org.zenlavia.Bundle.OSGIServiceAgent;

import org.zenlavia.Bundle.BundleControl;
import org.osgi.framework.BundleContext;

public final class AppDownloader  implements AppDownload{
	
	/**
	 * Both service agents are built on first use and then kept for later calls.
	 */
	OSGIServiceAgent<BundleControl> bundleControlService = null;
	private OSGIServiceAgent<AppURL> appUrlService = null;
	FileCacheLoader bundleCache = null;
	BundleContext mcontext = null;
	public AppDownloader(BundleContext context)
	{
		mcontext = context;
	}

	@Override
	public void download(appModel item, final Context context, final AppDownloadCallBack callback)
	{

		// The URL lookup is asynchronous: the URL arrives in DownloadUrlCallback, which holds this
		// downloader, the Android context, the item and the caller's callback. A failure to get
		// the AppURL service or to start the lookup is reported here with code -2.
		if (appUrlService == null) {
			appUrlService = new OSGIServiceAgent<>(mcontext, AppURL.class.getName());
		}
		try {
			AppURL appURL = appUrlService.getService();
			DownloadUrlCallback downloaddurlcallback = new DownloadUrlCallback(this,context,item,callback);
			 appURL.getdownloadUrl(item.getAppid(), downloaddurlcallback);
		} catch (Exception ex) {
			ex.printStackTrace();
			callback.onFailure(-2, ex.getMessage());
		}
	}

	@Override
	public void download(appModel item, appGroupBean tagertmodel, final Context context, final AppDownloadCallBack callback)
	{
		if (appUrlService == null) {
			appUrlService = new OSGIServiceAgent<>(mcontext, AppURL.class.getName());
		}
		try
		{
			AppURL appURL = appUrlService.getService();
			// Same flow as the single-item download, but the URL is resolved for the group model
			// and answered through GroupDownloadUrlCallback; the item only goes to that callback.
			GroupDownloadUrlCallback downloaddurlcallback = new GroupDownloadUrlCallback(this,context,item,callback);
			appURL.getdownloadUrl(tagertmodel, downloaddurlcallback);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			callback.onFailure(-2, ex.getMessage());
		}
	}

	void installBundle(File file, AppDownloadCallBack callback)
	{
		if (bundleControlService == null)
		{
			bundleControlService = new OSGIServiceAgent<>(mcontext, BundleControl.class.getName());
		}
		try
		{
			BundleControl bundleControl = bundleControlService.getService();
			// The bundle location is a file URI, e.g. /sdcard/a.jar becomes file:/sdcard/a.jar.
			// The result arrives in BundleInstallCallback. Any exception here becomes code -1 with
			// a fixed message, and the exception detail is dropped.
			bundleControl.install(mcontext, "file:" + file.getAbsolutePath(), new BundleInstallCallback(this, callback));
		}
		catch (Exception ex)
		{
			callback.onFailure(-1, "install bundle error.");
		}
	}

	FileCacheLoader getBundleCache(Context context)
	{
		if (bundleCache == null)
		{
			// The directory is picked in order and the first usable one wins: the fixed subfolder
			// on external storage when it is mounted, then the same subfolder under the filesystem
			// root, then one under the app's files directory. exists() is checked after each
			// mkdirs(), so a failed creation falls through to the next choice.
			boolean sdCardExist = Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED);
			File baseDirPath = null;
			if (sdCardExist)
			{
				baseDirPath = new File(Environment.getExternalStorageDirectory()
						.getAbsolutePath() + "/zenlavia/BundleCache/");
				if (!baseDirPath.exists())
				{
					baseDirPath.mkdirs();
				}
			}
			if (baseDirPath == null)
			{
				baseDirPath = new File("/", "zenlavia/BundleCache/");
				if (!baseDirPath.exists())
				{
					baseDirPath.mkdirs();
				}
				if (!baseDirPath.exists())
				{
					baseDirPath = new File(context.getFilesDir(), "/zenlavia/BundleCache/");
					if (!baseDirPath.exists())
					{
						baseDirPath.mkdirs();
					}
				}
			}
			else if (!baseDirPath.exists())
			{
				baseDirPath = new File("/", "zenlavia/BundleCache/");
				if (!baseDirPath.exists())
				{
					baseDirPath.mkdirs();
				}
				if (!baseDirPath.exists())
				{
					baseDirPath = new File(context.getFilesDir(), "/zenlavia/BundleCache/");
					if (!baseDirPath.exists())
					{
						baseDirPath.mkdirs();
					}
				}
			}
			// The loader is computed only once; later calls return it and ignore their context
			// argument.
			bundleCache = new FileCacheLoader(baseDirPath.getAbsoluteFile());
		}
		return bundleCache;
	}

	// 将安装状态码转换为提示信息。
	String getStatusMessage(int status)
	{
		// Only codes 0 to 7 have their own text; any other value, negatives included, gets the
		// generic invalid-status text.
		if (status == 0)
		{
			return "缺少SymbolicName";
		}
		if (status == 1)
		{
			return "已是最新版本";
		}
		if (status == 2)
		{
			return "版本号不正确";
		}
		if (status == 3)
		{
			return " 版本相等";
		}
		if (status == 4)
		{
			return "无法获取正确的证书";
		}
		if (status == 5)
		{
			return "更新成功";
		}
		if (status == 6)
		{
			return "证书不一致";
		}
		if (status == 7)
		{
			return "安装成功";
		}
		return "状态信息不正确";
	}

	void downloadFile(Context context, String url, File file, String md5, AppDownloadCallBack callback)
	{
		// The HTTP request uses only the URL; the target file, context, expected md5 and caller's
		// callback all go to BundleDownloadCallback, which handles the response.
		HttpService.getInstance().download(url, new BundleDownloadCallback(this, file, context, callback, md5));
	}
	
}
