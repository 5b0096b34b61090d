package org.synebex.adscloud;

import com.zenlavia.CloudService.download.AppDownloadCallBack;

import org.osgi.framework.Bundle;
import org.zenlavia.Bundle.installCallback;

/**
 * 安装bundle回调处理: 7 (installed) and 5 (updated) succeed, any other code fails with its message.
 */
final class BundleInstallCallback implements installCallback
{
	private final AppDownloader downloader;
	private final AppDownloadCallBack callback;

	BundleInstallCallback(AppDownloader downloader, AppDownloadCallBack callback)
	{
		this.downloader = downloader;
		this.callback = callback;
	}

	@Override
	public void callback(int code, Bundle bundle)
	{
		if (code == 7 || code == 5)
		{
			callback.onInstallSuccess(code, bundle);
		}
		else
		{
			callback.onFailure(code, downloader.getStatusMessage(code));
		}
	}
}
