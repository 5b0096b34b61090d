/*
 * Handles the download stage of an update. A finished file is installed through InstallBundler
 * with an UpdateInstallCallback. Failures, errors and progress are posted to the ShortLinkManager
 * handler, so the OnUpdateSLListener hears them on that thread.
 */
package org.synebex.plugin;

import com.zenlavia.trust.PlugManager;
import com.zenlavia.trust.common.data.InstallProperties;
import com.zenlavia.trust.common.listeners.OnUpdateSLListener;
import com.zenlavia.trust.net.listeners.OnDownloadPlugListener;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.zenlavia.Bundle.InstallBundler;
import org.zenlavia.Bundle.InstallInfo;
import org.osgi.framework.BundleContext;

class UpdateDownloadListener extends OnDownloadPlugListener {

    final InstallProperties installProperties;
    final OnUpdateSLListener listener;
    final ShortLinkManager shortLinkManager;

    UpdateDownloadListener(ShortLinkManager shortLinkManager, InstallProperties installProperties, OnUpdateSLListener listener) {
	this.shortLinkManager = shortLinkManager;
	this.installProperties = installProperties;
	this.listener = listener;
    }

    @Override
    public void onSuccess(String url, String path) {
		try {
		    BundleContext context = PlugManager.getInstance().getBundleContext();

		    InstallBundler installBundler = new InstallBundler(context);

		    // InstallInfo comes from the properties given to update, with the downloaded file set
		    // as its APK path.
		    InstallInfo installInfo = this.installProperties.toInstallInfo();

		    installInfo.setApkFilePath(path);

		    installBundler.installBundleFile(installInfo, new UpdateInstallCallback(this, url));

		} catch (final Throwable t) {
		    // Unlike the install listener, this path turns the error into text here and posts it
		    // directly as update failure code 10.
		    t.printStackTrace();
		    StringWriter stringWriter = new StringWriter();
		    t.printStackTrace(new PrintWriter(stringWriter));
	
		    shortLinkManager.handler.post(new NotifyUpdateErrorRunnable(this, stringWriter));

		}
    }

    @Override
    public void onFailure(String message) {

	shortLinkManager.handler.post(new NotifyUpdateDownloadFailRunnable(this, message));
    }

    @Override
    public void onProgress(String url, String filePathName, long current, long total) {

	// Progress goes through DownloadProgressTask with copied values, since the task runs later on
	// the handler thread.
	shortLinkManager.handler.post(new DownloadProgressTask(this, url, filePathName, current, total));
    }

}
