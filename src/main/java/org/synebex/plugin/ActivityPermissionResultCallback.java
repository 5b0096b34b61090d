package org.synebex.plugin;

import android.Manifest;
import android.app.Activity;

/**
 * Same handling as ActivityPermissionCallback, used for the permission result path.
 */
final class ActivityPermissionResultCallback implements PermissionCallback {
    final Activity activity;

    ActivityPermissionResultCallback(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onPermissionGranted(String permission) {
        if (permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // Storage access lets the UUID be set up under the public key name.
            UuidManager.initUuid(activity, AppConfig.publicKeyName);
        } else if (permission.equals(Manifest.permission.READ_PHONE_STATE)) {
            AppConfig.deviceId = PlugUtils.getDeviceId(activity);
        } else if (permission.equals(Manifest.permission.ACCESS_NETWORK_STATE)) {
            AppConfig.networkInfo = PlugUtils.getNetworkState(activity);
        }
    }

    @Override
    public void onPermissionDenied(String permission) {

    }
}
