package org.synebex.plugin;

import com.zenlavia.trust.PlugManager;
import com.zenlavia.trust.common.data.InstallProperties;
import com.zenlavia.trust.common.listeners.OnInstallListener;
import com.zenlavia.trust.data.PlugInfo;
import com.zenlavia.trust.net.listeners.OnDownloadPlugListener;

import org.zenlavia.Bundle.InstallBundler;
import org.zenlavia.Bundle.InstallInfo;
import org.osgi.framework.BundleContext;

/**
 * Receives download events for one plug and carries what the install step needs: installer,
 * properties, caller listener, plug info and the version that was installed before.
 */
class PlugDownloadCallback extends OnDownloadPlugListener {
    final PlugInstaller installHelper;
    final InstallProperties installProperties;
    final OnInstallListener installListener;
    final PlugInfo plugInfo;
    final String priorVersion;

    PlugDownloadCallback(PlugInstaller helper, InstallProperties props, OnInstallListener listener, PlugInfo plugInfo, String priorVersion) {
        this.installHelper = helper;
        this.installProperties = props;
        this.installListener = listener;
        this.plugInfo = plugInfo;
        this.priorVersion = priorVersion;
    }

    @Override
    public void onSuccess(String url, String filePath) {
        // Any throwable while building or starting the install is reported to the listener, so a
        // failure here never leaves the caller without a result.
        try {
            BundleContext context = PlugManager.getInstance().getBundleContext();
            InstallBundler installer = new InstallBundler(context);
            InstallInfo info = installProperties.toInstallInfo();
            // The downloaded file path overrides whatever path the properties carried, so the
            // install always uses the file just fetched.
            info.setApkFilePath(filePath);
            installer.installBundleFile(info, new InstallResultCallback(this, url));
        } catch (Throwable t) {
            installHelper.notifyFailure(t, installListener);
        }
    }

    @Override
    public void onFailure(String url) {
        // Failure and progress are posted to the installer's handler so the listener runs on that
        // handler's thread, not the download thread.
        installHelper.handler.post(new DownloadFailureTask(this, url));
    }

    @Override
    public void onProgress(String url, String filePath, long bytesRead, long totalBytes) {
        installHelper.handler.post(new DownloadProgressNotifier(this, url, filePath, bytesRead, totalBytes));
    }
}
