package org.synebex.ads;

/**
 * 调试选项
 * 
 */
public final class DebugConfig {
  //debug开关
  public static boolean enabled = true;

}
