/*
 * Computes lowercase hexadecimal MD5 digests of a file or a string. Both methods share one static
 * MessageDigest, which is why they are synchronized; digest() resets it after each result.
 */
package org.synebex.ads;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 获取md5
 * 
 */

public final class Md5Util {

  private static char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c',
      'd', 'e', 'f' };

  private static MessageDigest digest = null;
  static {
    try {
      digest = MessageDigest.getInstance("MD5");
    } catch (NoSuchAlgorithmException e) {
      e.printStackTrace();
    }

  }

  /*通过文件获取md5*/
  public static synchronized String md5File(File file) throws IOException {

    FileInputStream in = new FileInputStream(file);
    try {
      FileChannel ch = in.getChannel();
      // Maps the whole file read-only, from byte 0 to its current length, and feeds it to the
      // digest in one call.
      MappedByteBuffer byteBuffer = ch.map(FileChannel.MapMode.READ_ONLY, 0, file.length());
      digest.update(byteBuffer);
    } finally {
      in.close();
    }

    return toHex(digest.digest());

  }

  public static synchronized String md5(String base) {
    // getBytes encodes with the platform default charset.
    byte[] btInput = base.getBytes();

    digest.update(btInput);

    byte[] md = digest.digest();

    return toHex(md);

  }

  private static String toHex(byte[] bytes) {
    StringBuffer buf = new StringBuffer(bytes.length * 2);

    int i = 0;
    //将字节数组中每个字节拆解成2位16进制整数
    for (int ss = (i = 0) + bytes.length; i < ss; i++) {
      byte l = bytes[i];
      // High nibble then low nibble: for byte 0xA5 (signed -91), -91 & 0xf0 is 0xa0, shifted right
      // gives 10 so 'a', and -91 & 0xf is 5, giving "a5".
      buf.append(hexDigits[(l & 0xf0) >> 4]);
      buf.append(hexDigits[l & 0xf]);
    }
    return buf.toString();
  }
}
