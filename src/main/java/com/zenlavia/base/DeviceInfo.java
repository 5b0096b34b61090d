/*
 * Takes a snapshot of device details when constructed. Build values are read by the field
 * initializers. The constructor then adds screen size, the telephony device id and the Wi-Fi MAC
 * address when the matching permissions are granted, plus CPU info and total memory.
 * getZenlaviaDeviceID turns a snapshot into an MD5 identifier. It prefers the device id, then the
 * MAC address, then a hash of the Build values joined together. The static memory and display
 * helpers also work on their own with any Context.
 */
package com.zenlavia.base;

import android.Manifest;
import android.app.ActivityManager;
import android.app.ActivityManager.MemoryInfo;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.format.Formatter;
import android.util.Log;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.Serializable;

import org.synebex.ads.DebugConfig;
import org.synebex.ads.Md5Util;
import org.synebex.ads.PoolEntry;

/**
 * 获取手机设备的信息
 * <p>
 */
public class DeviceInfo implements Serializable {

	/**
	 * Captured once per instance from android.os.Build; these values are the input for the
	 * fallback identifier in getZenlaviaDeviceID.
	 */
	private String model = Build.MODEL; // 手机型号
	private String version_sdk = Build.VERSION.SDK; // 设备SDK版本
	private String version_release = Build.VERSION.RELEASE; // 系统版本
	private String board = Build.BOARD;
	private String brand = Build.BRAND;
	private String CPU_ABI = Build.CPU_ABI;
	private String CPU_ABI2 = Build.CPU_ABI2;
	private String display = Build.DISPLAY;
	private String device = Build.DEVICE;
	private String fingerprint = Build.FINGERPRINT;
	private String product = Build.PRODUCT;
	private String radio = Build.RADIO;
	private String raditagso = Build.TAGS;
	private long time = Build.TIME;
	private String type = Build.TYPE;
	private String user = Build.USER;
	private String hardware = Build.HARDWARE;
	private String host = Build.HOST;
	private String hid = Build.ID;
	private String displaywh = null;
	/**
	 * deviceid and wifimacaddress stay null when the matching permission is missing, which sends
	 * getZenlaviaDeviceID on to its next source.
	 */
	private String deviceid = null;
	private String cpuinfo = null;
	private String totalmemory = null;

	private String wifimacaddress = null;

	public DeviceInfo(Context c) {
		this.displaywh = getDisplayWH(c);
		if (c != null) {
			// Reading the device id needs READ_PHONE_STATE; without it the id is left null, and
			// the missing permission is logged when DebugConfig.enabled is set.
			if (PoolEntry.hasPermission(c, Manifest.permission.READ_PHONE_STATE)) {
				TelephonyManager tm = (TelephonyManager) c.getSystemService(Context.TELEPHONY_SERVICE);
				deviceid = tm.getDeviceId();
			} else {
				deviceid = null;
				if (DebugConfig.enabled)
					Log.e("lost permissioin", "lost----->" + Manifest.permission.READ_PHONE_STATE);
			}
		} else {
			deviceid = null;
		}
		cpuinfo = PoolEntry.readCpuInfo();
		totalmemory = getTotalMemory(c);

		// The MAC address is read only with ACCESS_WIFI_STATE; otherwise it keeps its null
		// default.
		if (PoolEntry.hasPermission(c, Manifest.permission.ACCESS_WIFI_STATE)) {
			WifiManager mWm = (WifiManager) c
					.getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiinf = mWm.getConnectionInfo();
			wifimacaddress = wifiinf.getMacAddress();

			Log.i("text", "手机macAdd:" + wifimacaddress);
		}
	}

	/**
	 * Reads the first line of /proc/meminfo, where the second whitespace-separated field is the
	 * total in kB. For example, "MemTotal: 2048000 kB" gives 2048000 * 1024 = 2097152000 bytes,
	 * which is then formatted for display. On an IOException the size stays 0.
	 */
	public static String getTotalMemory(Context context) {
		String memInfoPath = "/proc/meminfo";// 系统内存信息文件
		long initial_memory = 0;
		try {
			FileReader fr = new FileReader(memInfoPath);
			BufferedReader reader = new BufferedReader(fr, 8192);
			String firstLine = reader.readLine();// 读取meminfo第一行，系统总内存大小

			String[] fields = firstLine.split("\\s+");

			// Multiplying by 1024L makes the product a long, so totals beyond the int range do not
			// wrap.
			initial_memory = Integer.valueOf(fields[1]).intValue() * 1024L;// 获得系统总内存，单位是KB，乘以1024转换为Byte
			reader.close();

		} catch (IOException e) {
		}
		return Formatter.formatFileSize(context, initial_memory);// Byte转换为KB或者MB，内存大小规格化
	}

	/**
	 * Unlike getTotalMemory, this asks ActivityManager for the memory currently available instead
	 * of reading a file.
	 */
	public static String getAvailMemory(Context context) {// 获取android当前可用内存大小

		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		MemoryInfo mi = new MemoryInfo();
		am.getMemoryInfo(mi);

		return Formatter.formatFileSize(context, mi.availMem);// 将获取的内存大小规格化
	}

	/**
	 * Builds "width*height" in pixels from the default display, for example "1080*1920".
	 */
	public static String getDisplayWH(Context c) {

		WindowManager wm = (WindowManager) c.getSystemService(Context.WINDOW_SERVICE);

		int width = wm.getDefaultDisplay().getWidth();

		int height = wm.getDefaultDisplay().getHeight();

		return width + "*" + height;

	}

	/**
	 * Order of preference is the device id, then the MAC address, then the Build values; every
	 * path hashes with MD5, so the raw value is never returned.
	 */
	public static String getZenlaviaDeviceID(DeviceInfo info) {
		if (info.deviceid != null)
			return Md5Util.md5(info.deviceid);

		if (info.wifimacaddress != null)
			return Md5Util.md5(info.wifimacaddress);

		// The values are appended with no separator, and null fields become the text "null".
		// Devices with identical Build values therefore end up with the same fallback id.
		StringBuffer sb = new StringBuffer();
		sb.append(info.model);
		sb.append(info.version_sdk);
		sb.append(info.version_release);
		sb.append(info.board);
		sb.append(info.brand);
		sb.append(info.CPU_ABI);
		sb.append(info.CPU_ABI2);
		sb.append(info.display);
		sb.append(info.device);
		sb.append(info.fingerprint);
		sb.append(info.product);

		sb.append(info.radio);
		sb.append(info.raditagso);
		sb.append(info.time);
		sb.append(info.type);
		sb.append(info.user);
		sb.append(info.hardware);

		sb.append(info.host);
		sb.append(info.hid);

		return Md5Util.md5(sb.toString());
	}

}
