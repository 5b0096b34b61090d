/*
 * Process-wide singleton over one private SharedPreferences file, reading typed values and writing
 * each one immediately.
 */
package org.synebex.ads;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

/**
 * 缓存数据，如设置参数。
 * 
 */
public final class SharedPrefs {

  private SharedPreferences prefs;
  private Editor editor;
  private static SharedPrefs instance = null;

  private SharedPrefs(Context context) {
    prefs = context.getSharedPreferences("apkplugcluodconfig.ini", Context.MODE_PRIVATE);
    editor = prefs.edit();
  }

  /*获取实例*/

  public synchronized static SharedPrefs getInstance(Context context) {
    // The context from the first call builds the instance; contexts passed later are ignored.
    if (instance == null) {
      instance = new SharedPrefs(context);
    }
    return instance;
  }

  /*获取缓存参数*/
  public boolean getBoolean(String key, boolean defaultValue) {
    return prefs.getBoolean(key, defaultValue);
  }

  public String getString(String key, String defaultValue) {
    return prefs.getString(key, defaultValue);
  }

  public void putBoolean(String key, boolean value) {
    editor.putBoolean(key, value);
    // commit writes synchronously on the calling thread and its success result is dropped; the
    // single editor is reused for every write.
    editor.commit();
  }

  public void putString(String key, String value) {
    editor.putString(key, value);
    editor.commit();
  }

}
