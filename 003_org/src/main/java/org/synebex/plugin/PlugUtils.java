package org.synebex.plugin;

import android.app.Activity;
import android.content.Context;

import com.zenlavia.trust.PlugManager;

import java.io.File;
import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.List;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;

/**
 * Static helpers; most delegate to SystemHelper.
 */
public class PlugUtils {
    public static String getStringByKey(Context ctx, String key) throws PlugException {
        return SystemHelper.getStringByKey(ctx, key);
    }

    public static String getDeviceId(Context ctx) {
        return SystemHelper.getDeviceId(ctx);
    }

    /**
     * Granted permissions fill in AppConfig fields through the callback.
     */
    public static void requestPermission(Activity activity) {
        SystemHelper.requestPermission(activity,new ActivityPermissionCallback(activity));
    }

    public static void onPermissionsResult(int code, Activity activity, String[] permissions, int[] grantResults){
        SystemHelper.onPermissionsResult(activity,code,permissions,grantResults,new ActivityPermissionCallbackCopy(activity));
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
        return SystemHelper.getNetworkState(ctx);
    }

    public static String getStringValue(String value){
        return SystemHelper.getStringValue(value);
    }
}
