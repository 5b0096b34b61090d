package org.synebex.plugin;

import android.Manifest;
import android.app.Activity;

/**
 * On each granted permission, fills the config it enables; other permissions and denials are
 * ignored.
 */
final class ActivityPermissionCallback implements PermissionCallback {
    final Activity activity;

    ActivityPermissionCallback(Activity activity) {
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
