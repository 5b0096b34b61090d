package org.synebex.plugin;

import com.zenlavia.trust.common.data.InstallProperties;
import com.zenlavia.trust.common.listeners.OnUpdataListener;
import com.zenlavia.trust.net.CheckVersionCmd;
import com.zenlavia.trust.net.requests.CheckVersionRequest;

import java.util.HashMap;
import java.util.Map;

import org.osgi.framework.Bundle;

/**
 * Checks the server for a newer version of an installed bundle and installs it when one is found.
 */
public class PlugUpdater {
    PlugInstaller installHelper = new PlugInstaller();

    public void checkUpdate(Bundle bundle, OnUpdataListener listener) {
        // Uses default install properties.
        checkUpdate(bundle, new InstallProperties(), listener);
    }

    public void checkUpdate(Bundle bundle, InstallProperties installProperties, OnUpdataListener listener) {
        CheckVersionCmd cmd = new CheckVersionCmd();
        Map<String, String> plugVersionMap = new HashMap<>();
        // The request maps the bundle's plug_id header to its current version; a missing header
        // gives a null key.
        plugVersionMap.put((String) bundle.getHeaders().get("plug_id"), bundle.getVersion());
        CheckVersionRequest request = new CheckVersionRequest(plugVersionMap);
        // Asks the server for diff, icon, info and parameter data along with the version.
        request.setNeed_diff(true);
        request.setNeed_icon(true);
        request.setNeed_info(true);
        request.setNeed_para(true);

        cmd.checkPlugVersion(request, new VersionCheckListener(this, listener, bundle, installProperties));
    }


    /**
     * versionA>versionB return true else return false
     */
    public boolean compareVersion(String versionA, String versionB) throws Exception {
        if (versionA == null || versionB == null) {
            throw new Exception("compareVersion error:illegal params.");
        }
        // Compares dot-separated segments; a longer segment counts as larger, so "1.10" beats
        // "1.9". Equal-length segments compare as strings, e.g. "1.2" > "1.1".
        String[] versionStrA = versionA.split("\\.");
        String[] versionStrB = versionB.split("\\.");
        int minLength = Math.min(versionStrA.length, versionStrB.length);
        for (int i = 0; i < minLength; i++) {
            if (versionStrA[i].length() > versionStrB[i].length()) {
                return true;
            } else if (versionStrA[i].length() < versionStrB[i].length()) {
                return false;
            } else if (!(versionStrA[i].equals(versionStrB[i]))) {
                return versionStrA[i].compareTo(versionStrB[i]) > 0;
            }
        }
        // Equal versions, or one being a prefix of the other ("1.2" vs "1.2.1"), give false.
        return false;
    }
}
