package org.synebex.plugin;

import android.app.Activity;
import android.content.Context;

import com.zenlavia.trust.PlugManager;
import com.zenlavia.trust.data.PlugDownloadInfo;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.NoSuchAlgorithmException;
import java.util.List;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;

/**
 * Static helpers; most delegate to DeviceUtils.
 */
public class PlugUtils {
    public static String getStringByKey(Context ctx, String key) throws PluginException {
        return DeviceUtils.getMetaData(ctx, key);
    }

    public static String getDeviceId(Context ctx) {
        return DeviceUtils.getImei(ctx);
    }

    /**
     * Granted permissions fill in AppConfig fields through the callback.
     */
    public static void requestPermission(Activity activity) {
        DeviceUtils.requestPermissions(activity,new ActivityPermissionCallback(activity));
    }

    public static void onPermissionsResult(int code, Activity activity, String[] permissions, int[] grantResults){
        DeviceUtils.dispatchPermissionResult(activity,code,permissions,grantResults,new ActivityPermissionResultCallback(activity));
    }
/**
 * Returns the first upper-case MD5 of an installed plug file found in the list, or null. List
 * entries must be upper-case to match.
 */
public static String findMatchingPlugHash(List<String> fileHashList) throws IOException, NoSuchAlgorithmException {
    BundleContext bundleContext = PlugManager.getInstance().getBundleContext();
    for (Bundle bundle : bundleContext.getBundles()) {
        // The system bundle has no plug file of its own and is skipped.
        if (!bundle.getName().equals("SystemBundle")) {
            File pluginFile = new File(bundle.getPackageInfo().applicationInfo.sourceDir);

            // Bundles whose source file is gone are skipped rather than failing.
            if (pluginFile.exists()) {
                String pluginHash = FileMd5Utils.md5(pluginFile).toUpperCase();

                if (fileHashList.contains(pluginHash)) {
                    return pluginHash;
                }
            }
        }
    }
    return null;
}


    /**
     * Returns the absolute path of the first installed plug file whose upper-case MD5 equals
     * value, or null when none match.
     */
    public static String findPlugPathByHash(String value) throws IOException, NoSuchAlgorithmException {
        BundleContext context = PlugManager.getInstance().getBundleContext();
        for (Bundle bundle : context.getBundles()) {
            if (bundle.getName().equals("SystemBundle")) {
                continue;
            }

            File apkFile = new File(bundle.getPackageInfo().applicationInfo.sourceDir);
            if (!apkFile.exists()) {
                continue;
            }

            String md5Hex = FileMd5Utils.md5(apkFile).toUpperCase();
            // Comparison is case-sensitive, so value must be upper-case hex.
            if (md5Hex.equals(value)) {
                return apkFile.getAbsolutePath();
            }
        }

        return null;
    }

    public static String getNetworkState(Context ctx){
        return DeviceUtils.getNetworkType(ctx);
    }

    public static String getStringValue(String value){
        return DeviceUtils.formatTime(value);
    }

    /**
     * Copies a merged plug file into the plugin directory under the storage root as
     * plug_id_version; the merged file stays where it is, for the install that follows.
     */
    public static void movePlugFileToPluginsDir(PlugDownloadInfo info, String path) throws IOException {
        File dir = new File(AppConfig.storageRoot, "plugins");
        dir.mkdirs();
        Files.copy(new File(path).toPath(), new File(dir, info.getPlug_id() + "_" + info.getVersion()).toPath(),
                StandardCopyOption.REPLACE_EXISTING);
    }
}
