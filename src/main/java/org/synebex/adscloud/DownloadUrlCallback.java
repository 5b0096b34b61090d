/*
 * Handles the answer to a download URL request. On success it looks up the bundle cache by the
 * model's MD5 and installs a cached file whose computed MD5 matches. Otherwise it downloads from
 * the returned URL into the cache under that MD5 name. Any failure goes to the caller's callback
 * as code -2.
 */
package org.synebex.adscloud;

import android.content.Context;
import android.util.Log;

import com.zenlavia.CloudService.download.AppDownloadCallBack;
import com.zenlavia.CloudService.download.AppURLCallBack;
import com.zenlavia.CloudService.model.appModel;

import java.io.File;
import java.io.IOException;

import org.synebex.ads.FileCacheLoader;
import org.synebex.ads.Md5Util;

/**
 * 内部公共下载回调函数。
 * 
 *
 */
final class DownloadUrlCallback implements AppURLCallBack
{
	private AppDownloader downloader;
	private final Context context;
	private final appModel model;
	private final AppDownloadCallBack callback;
	DownloadUrlCallback(final AppDownloader downloader,final Context rc, final appModel m,
			final AppDownloadCallBack cb)
	{
		this.downloader = downloader;
		this.context = rc;
		this.model = m;
		this.callback = cb;
	}

	@Override
	public void onSuccess(int statusCode, String result)
	{
		final FileCacheLoader localCache = downloader.getBundleCache(this.context);
		File ft = null;
		// 如果缓存中存在这个文件并且md5正确，则直接安装并运行。
		try
		{
			ft = localCache.get(this.model.getMd5());
			if ((ft != null) && (ft.exists())
					&& (Md5Util.md5File(ft).equals(this.model.getMd5())))
			{
				Log.d("AppDownload", "从缓存文件中安装");
				downloader.installBundle(ft, this.callback);
				return;
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		// A cached File that is missing, mismatched or failed to hash is kept, so the download
		// overwrites that same path.
		if (ft == null)
		{
			ft = new File(localCache.getDirectory(), model.getMd5());
		}
		downloader.downloadFile(this.context, result, ft, this.model.getMd5(), this.callback);
	}

	@Override
	public void onFailure(int statusCode, String error)
	{
		callback.onFailure(-2 , error);
	}

}
