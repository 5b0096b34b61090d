package org.synebex.plugin;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

public class FileUtils {

	public static String getMac()
	{
		return DeviceUtils.getMac();
	}
	
	public static byte[] decodeBase64(String base64)
	{
		return DeviceUtils.base64Decode(base64);
	}

	
	/**
	 * Returns null for a missing file and decodes the bytes with the platform charset.
	 */
	public static String readFile(Context context,String path) throws IOException
	{
		File file = new File(path);
		if (!file.exists()) {
			return null;
		}

		RandomAccessFile rf = new RandomAccessFile(file, "r");

		// The length is cast to int, so the whole file is read into memory at once.
		byte[] data = new byte[(int) rf.length()];

		rf.readFully(data);
		rf.close();
		return new String(data);
	}
	
	
	public static void writeFile(Context context,String path,String data) throws IOException
	{
		File file = new File(path);
		if (!file.exists()) {
			// Creates the parent directories for a new file; an existing file is overwritten.
			file.getParentFile().mkdirs();
		}
		FileOutputStream fos = new FileOutputStream(file);
		fos.write(data.getBytes());
		fos.close();
	}
	
	
	public static String getDeviceId(Context context)
	{
		return DeviceUtils.getAndroidId(context);
	}
	
	public static String getDeviceInfo(Context context)
	{
		return DeviceUtils.getImei(context);
	}
	
	public static String encrypt(String content)
	{
		return DeviceUtils.formatTime(content);
	}
	
	public static String decrypt(String content,String key) throws Exception
	{
		return DeviceUtils.signData(content, key);
	}
	
	public static byte[] decryptBytes(byte[] rsa,String ras) throws Exception
	{
		return DeviceUtils.decryptRsa(rsa, ras);
	}
}
