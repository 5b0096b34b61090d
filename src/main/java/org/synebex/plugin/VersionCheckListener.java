package org.synebex.plugin;

import com.zenlavia.trust.common.data.InstallProperties;
import com.zenlavia.trust.common.listeners.OnUpdataListener;
import com.zenlavia.trust.data.PlugInfo;
import com.zenlavia.trust.net.listeners.OnCheckVersionListener;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.List;

import org.osgi.framework.Bundle;

/**
 * Handles the version check reply: fails on an empty list, fails when not newer, otherwise
 * installs the first plug info.
 */
class VersionCheckListener implements OnCheckVersionListener {
    final PlugUpdater updater;
    final OnUpdataListener listener;
    final Bundle bundle;
    final InstallProperties properties;

    VersionCheckListener(PlugUpdater updater, OnUpdataListener listener, Bundle bundle, InstallProperties properties) {
        this.updater = updater;
        this.listener = listener;
        this.bundle = bundle;
        this.properties = properties;
    }

    @Override
    public void onChecked(List<PlugInfo> plugInfos) {
        // Code 11: no plug info came back.
        if (plugInfos.size() <= 0) {
            listener.onUpdataFailuer(11, null, "newer version no fond");
            return;
        }
        try {
            // Only the first entry is compared and installed; code 12 means the local version is
            // not older.
            if (!updater.compareVersion(plugInfos.get(0).getVersion(), bundle.getVersion())) {
                listener.onUpdataFailuer(12, plugInfos.get(0), "version is up-to-date");
                return;
            }
        } catch (Throwable e) {
            e.printStackTrace();
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            e.printStackTrace(pw);
            listener.onUpdataFailuer(10, null, sw.toString());
            return;
        }
        updater.installHelper.install(plugInfos.get(0), properties, new InstallListenerAdapter(this));
    }

    @Override
    public void onUnChecked(int code, String msg) {
        // Code 1 means the version check request itself failed.
        listener.onUpdataFailuer(1, null, "check version info fail:" + msg);
    }
}
