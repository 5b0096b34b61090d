/*
 * Loads the native patch library when the class loads, records success in libraryLoaded, and
 * exposes its native three-path patch call.
 */
package com.zenlavia.apkpacker.utils;

public class PatchUtils {

  // 本地库是否加载成功
  public  static boolean libraryLoaded = true;

  static {
    try {
      System.loadLibrary("ZenlaViaPatchLibrary");
    } catch (Throwable lockFree) {
      libraryLoaded = false;
      lockFree.printStackTrace();
    }
  }

  public static native int patch(String source_path,String new_path,String out_path);
}
