/*
 * Handles the download stage of a short-link install. When the file arrives, it installs it with
 * InstallBundler and an InstallCallbackImpl. Failure and progress events are posted to the
 * ShortLinkManager handler, so the OnInstallSLPlugListener is called on that thread.
 */
package org.synebex.plugin;

import com.zenlavia.trust.PlugManager;
import com.zenlavia.trust.common.data.InstallProperties;
import com.zenlavia.trust.common.listeners.OnInstallSLPlugListener;
import com.zenlavia.trust.net.listeners.OnDownloadPlugListener;

import org.zenlavia.Bundle.InstallBundler;
import org.zenlavia.Bundle.InstallInfo;
import org.osgi.framework.BundleContext;

class InstallDownloadListener extends OnDownloadPlugListener {
    final InstallProperties installProperties;
    final OnInstallSLPlugListener listener;
    final ShortLinkManager shortLinkManager;

    InstallDownloadListener(ShortLinkManager shortLinkManager, InstallProperties installProperties, OnInstallSLPlugListener listener) {
	this.shortLinkManager = shortLinkManager;
	this.installProperties = installProperties;
	this.listener = listener;
    }

    @Override
    public void onSuccess(String url, String path) {
		try {
		    BundleContext context = PlugManager.getInstance().getBundleContext();

		    InstallBundler installBundler = new InstallBundler(context);

		    // Each install builds its InstallInfo from the given properties, then sets the
		    // downloaded file as the APK path.
		    InstallInfo installInfo = this.installProperties.toInstallInfo();

		    installInfo.setApkFilePath(path);

		    installBundler.installBundleFile(installInfo, new InstallCallbackImpl(this, url));

		} catch (Throwable t) {

		    // Any throwable while preparing or starting the install goes to
		    // notifyInstallException, which prints it and posts a failure task.
		    shortLinkManager.notifyInstallException(t, listener);
		}

    }

    @Override
    public void onFailure(String message) {

	shortLinkManager.handler.post(new NotifyDownloadFailRunnable(this, message));
    }

    @Override
    public void onProgress(String url, String filePathName, long current, long total) {

	// The progress values are copied into the task because it runs later on the handler's thread.
	shortLinkManager.handler.post(new NotifyDownloadProgressRunnable(this, url, filePathName, current, total));
    }

}
