package org.synebex.adscloud;

import android.content.Context;
import android.text.format.Formatter;

import com.zenlavia.CloudService.download.AppDownloadCallBack;

import java.io.File;
import java.io.IOException;

import org.synebex.ads.FileAsyncHandler;

/**
 * Bundle文件下载回调处理: reports the progress, installs the downloaded file, keeps it in the bundle cache
 * under its MD5 and deletes the download.
 */
final class BundleDownloadCallback extends FileAsyncHandler
{
	private final AppDownloader downloader;
	private final Context context;
	private final AppDownloadCallBack callback;
	private final String md5;
	private int lastPercent = 0;
	private long lastTime = System.currentTimeMillis();

	BundleDownloadCallback(AppDownloader downloader, File file, Context context, AppDownloadCallBack callback, String md5)
	{
		super(file);
		this.downloader = downloader;
		this.context = context;
		this.callback = callback;
		this.md5 = md5;
	}

	@Override
	public void onProgress(int numBytes, int totalBytes)
	{
		int percent = (int) (100L * numBytes / Math.max(1, totalBytes));
		long now = System.currentTimeMillis();
		long speed = Math.max(0, (percent - lastPercent) * (long) totalBytes / 100 * 1000 / Math.max(1, now - lastTime));
		lastTime = now;
		lastPercent = percent;
		callback.onProgress(numBytes, totalBytes, Formatter.formatFileSize(context, speed) + "/s");
	}

	@Override
	public void onFailure(int statusCode, Throwable e)
	{
		e.printStackTrace();
		callback.onFailure(statusCode, "downloadfile An unexpected network error occurred.");
	}

	@Override
	public void onSuccess(File bundleFile)
	{
		callback.onDownLoadSuccess(bundleFile.getAbsolutePath());
		downloader.installBundle(bundleFile, callback);
		try
		{
			downloader.getBundleCache(context).put(md5, bundleFile);
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		bundleFile.delete();
	}
}
