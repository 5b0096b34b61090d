/*
 * Builds the cloud endpoint by choosing a base URL from a stored preference and appending "cloud".
 * A stored value of "http", also the default when nothing is stored, picks the primary base; any
 * other value picks the backup. toggleProtocol switches the stored value between the two choices.
 */
package org.synebex.ads;

import android.content.Context;

/**
 * 设置服务器相关信息
 * The system properties zenlavia.cloud and zenlavia.cloud.backup, when set, name the two servers
 * in place of the built-in ones.
 */
public final class ServerConfig {

  /**
   * Used as the preference key; the key and the default value are the same string.
   */
  private static String protocolKey = "http";
  private static boolean enabled = false;

  private static String primaryBaseUrl = "http://www.zenlavia.com/";
  private static String backupBaseUrl = "http://203.0.113.10/";

  public static String getCloudUrl(Context context) {
    String key = SharedPrefs.getInstance(context).getString(protocolKey, "http");
    if ("http".equals(key)) {
      return System.getProperty("zenlavia.cloud", primaryBaseUrl) + "cloud";
    } else {
      return System.getProperty("zenlavia.cloud.backup", backupBaseUrl) + "cloud";
    }

  }

  public static void toggleProtocol(Context context) {
    String key = SharedPrefs.getInstance(context).getString(protocolKey, "http");
    if ("http".equals(key)) {
      SharedPrefs.getInstance(context).putString(protocolKey, "http1");
    } else {
      SharedPrefs.getInstance(context).putString(protocolKey, "http");
    }
  }
}
