package org.synebex.plugin;

import android.os.Environment;

import java.io.File;

/**
 * Process-wide settings; deviceId and networkInfo stay empty until the matching permission is
 * granted.
 */
public class AppConfig {
    /**
     * Root directory under external storage, ending in a separator.
     */
    public static String storageRoot = Environment.getExternalStorageDirectory() + File.separator + "Zenlavia" + File.separator;
    public static boolean debugEnabled = false;
    public static String deviceId = "";
    public static String networkInfo="";
    public static String publicKeyName = "publickey";
}
