package com.zenlavia.CloudService.download;

import org.osgi.framework.Bundle;

public interface AppDownloadCallBack {

	public void onProgress(int cur, int max, String speed);

	public void onDownLoadSuccess(String filepath);

	public void onInstallSuccess(int stuts, Bundle bundle);

	public void onFailure(int stuts, String msg);
}
