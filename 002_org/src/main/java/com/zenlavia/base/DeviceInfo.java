package com.zenlavia.base;

import android.app.ActivityManager;
import android.app.ActivityManager.MemoryInfo;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.format.Formatter;
import android.util.Log;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.Serializable;

import org.synebex.adscloud.AppConfig;
import org.synebex.adscloud.CommonUtil;
import org.synebex.adscloud.HashUtil;

/**
 * 
 * @说明：硬件信息
 */
public class DeviceInfo implements Serializable {
	
	/**
	 * The Build fields are read when the object is created. They feed the fallback identifier in
	 * getZenlaviaDeviceID.
	 */
	private String model = android.os.Build.MODEL;
	private String version_sdk = android.os.Build.VERSION.SDK;
	private String version_release = android.os.Build.VERSION.RELEASE;
	private String board = android.os.Build.BOARD;
	private String brand = android.os.Build.BRAND;
	private String CPU_ABI = android.os.Build.CPU_ABI;
	private String CPU_ABI2 = android.os.Build.CPU_ABI2;
	private String display = android.os.Build.DISPLAY;
	private String device = android.os.Build.DEVICE;
	private String fingerprint = android.os.Build.FINGERPRINT;
	private String product = android.os.Build.PRODUCT;
	private String radio = android.os.Build.RADIO;
	private String raditagso = android.os.Build.TAGS;
	private long time = android.os.Build.TIME;
	private String type = android.os.Build.TYPE;
	private String user = android.os.Build.USER;
	private String hardware = android.os.Build.HARDWARE;
	private String host = android.os.Build.HOST;
	private String hid = android.os.Build.ID;
	private String displaywh = null;// 分辨率
	private String deviceid = null;// IMEI唯一标 识
	private String cpuinfo = null;
	private String totalmemory = null;// 内存
	private String wifimacaddress = null;

	public DeviceInfo(Context context) {
		super();
		// This runs before the null check below, so a null context fails here.
		this.displaywh = getDisplayWH(context);
		if (context != null) {
			boolean p = CommonUtil.hasPermission(context,
					"android.permission.READ_PHONE_STATE");
			if (p) {
				TelephonyManager tm = (TelephonyManager) context
						.getSystemService(Context.TELEPHONY_SERVICE);
				// deviceid stays null without READ_PHONE_STATE. That null makes getZenlaviaDeviceID
				// fall back to the MAC address.
				deviceid = tm.getDeviceId();
			} else {
				if (AppConfig.DebugMode) {
				Log.e("lost permissioin",
						"lost----->android.permission.READ_PHONE_STATE");
				}
			}
		}
		cpuinfo = CommonUtil.getCpuInfo();
		totalmemory = getTotalMemory(context);
		// 获取mac地址：
		String macAddress = null;
		// Unlike the phone check, this block has no null guard on the context.
		boolean p = CommonUtil.hasPermission(context,
				"android.permission.ACCESS_WIFI_STATE");
		if (p) {
			WifiManager wifiMgr = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
			macAddress = wifiInfo.getMacAddress();
			Log.i("text", "手机macAdd:" + macAddress);
		}

		// This stays null without ACCESS_WIFI_STATE.
		wifimacaddress = macAddress;
	}

	/**
	 * 获取总运行内存大小
	 */
	public static String getTotalMemory(Context context) {
		String str1 = "/proc/meminfo";// 系统内存信息文件
		String str2 = "";
		long size = 0;
		String[] arrayOfString;
		try {
			FileReader localFileReader = new FileReader(str1);
			BufferedReader localBufferedReader = new BufferedReader(
					localFileReader, 8192);
			// Only the first line is used. It is expected to look like "MemTotal: 2048000 kB".
			str2 = localBufferedReader.readLine();// 读取meminfo第一行，系统总内存大小

			arrayOfString = str2.split("\\s+");
			for (String num : arrayOfString) {
				// The second token is the size in kB. For example, 2048000 kB * 1024 gives
				// 2097152000 bytes. The L suffix keeps the product in long range.
				size = Integer.valueOf(arrayOfString[1]).intValue() * 1024L;// 获得系统总内存，单位是KB，乘以1024转换为Byte
				localBufferedReader.close();
			}

		} catch (IOException e) {
		}
		// If reading fails, size is still 0 and this formats zero.
		return Formatter.formatFileSize(context, size);// 把字节数换算成KB、MB等
	}

	/**
	 * 获得系统可用内存
	 */
	public static String getAvailMemory(Context context) {

		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		MemoryInfo mi = new MemoryInfo();
		am.getMemoryInfo(mi);
		return Formatter.formatFileSize(context, mi.availMem);// 将获取的内存大小规格化
	}

	/**
	 * 获取分辨率
	 */
	public static String getDisplayWH(Context context) {
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		int height = wm.getDefaultDisplay().getHeight();
		// The result looks like "720*1280", width first.
		return new StringBuilder(String.valueOf(width)).append("*")
				.append(height).toString();
	}

	/**
	 * 获取唯一标识
	 */
	public static String getZenlaviaDeviceID(DeviceInfo di) {
		// 信息作为唯一标识
		String unqinstr = null;
		if (di.deviceid != null) {
			unqinstr = di.deviceid;
			unqinstr = HashUtil.hash(unqinstr);
		} else {
			if (di.wifimacaddress != null) {
				unqinstr = di.wifimacaddress;
				unqinstr = HashUtil.hash(unqinstr);
			} else {
				// A null field is appended as the text "null". This keeps the fallback string
				// stable for the same build.
				StringBuffer buffer = new StringBuffer();
				buffer.append(di.model);
				buffer.append(di.version_sdk);
				buffer.append(di.version_release);
				buffer.append(di.board);
				buffer.append(di.brand);
				buffer.append(di.CPU_ABI);
				buffer.append(di.CPU_ABI2);
				buffer.append(di.display);
				buffer.append(di.device);
				buffer.append(di.fingerprint);
				buffer.append(di.product);
				buffer.append(di.radio);
				buffer.append(di.raditagso);
				buffer.append(di.time);
				buffer.append(di.type);
				buffer.append(di.user);
				buffer.append(di.hardware);
				buffer.append(di.host);
				buffer.append(di.hid);
				unqinstr = HashUtil.hash(buffer.toString());

			}
		}

		return unqinstr;
	}
}
