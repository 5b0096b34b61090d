package org.synebex.plugin;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.util.Base64;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.UnsupportedEncodingException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import javax.crypto.Cipher;

public class DeviceUtils {
	private static final char HEX_DIGITS[] = { '0', '1', '2', '3', '4', '5',
			'6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };

	/** 获取mac */
	public static String getMac() {
		return execShell("/sys/class/net/wlan0/address ");
	}

	private static String execShell(String cmd) {
		String result = null;
		String line = "";
		LineNumberReader bufferedReader;
		InputStreamReader lnumberReader;
		try {
			Process exec = Runtime.getRuntime().exec("cat " + cmd);
			lnumberReader = new InputStreamReader(exec.getInputStream());
			bufferedReader = new LineNumberReader(lnumberReader);
			while (null != line) {
				line = bufferedReader.readLine();
				if (line != null) {
					result = line.trim();
					break;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			result = null;
		}

		return result;
	}

	/** 获取metadata */
	public static String getMetaData(Context context, String metaDataName) throws ManifestException {
		ApplicationInfo appInfo = null;
		try {
			appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			throw new ManifestException(metaDataName + "is null,please set in manifest");
		}
		if (appInfo.metaData == null) {
			throw new ManifestException(metaDataName + "can not be null, please set in manifest");
		}
		String metaData = appInfo.metaData.getString(metaDataName);
		if (metaData == null && !"zenlavia_containerid".equals(metaDataName)) {
			throw new ManifestException(metaDataName + "can not be null, please set in manifest");
		}
		return metaData;
	}

	/** 获取android id */
	public static String getAndroidId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/** 获取Imei */
	public static String getImei(Context context) {
		TelephonyManager telMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		if (telMgr == null) {
			return null;
		}
		return telMgr.getDeviceId();
	}

	public static void requestPermissions(Activity activity, PermissionCallback callback) {
		// runtime permissions only exist from API 23 on
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			return;
		}
		requestMissingPermissions(activity,
				new String[] {
					Manifest.permission.READ_PHONE_STATE,
					Manifest.permission.ACCESS_NETWORK_STATE,
					Manifest.permission.WRITE_EXTERNAL_STORAGE,
					Manifest.permission.ACCESS_FINE_LOCATION,
					Manifest.permission.ACCESS_WIFI_STATE
				},
				1,
				callback);
	}

	public static void dispatchPermissionResult(Activity activity, int requestCode, String[] permissions, int[] grantResults, PermissionCallback callback) {
		for (int i = 0; i < permissions.length; i++) {
			String p = permissions[i];
			int rs = grantResults[i];
			if (rs == PackageManager.PERMISSION_GRANTED) {
				callback.onPermissionGranted(p);
			} else {
				callback.onPermissionDenied(p);
			}
		}
	}

	private static void requestMissingPermissions(Activity activity, String[] permissions, int requestCode, PermissionCallback callback) {
		ArrayList<String> permissionList = new ArrayList<>();
		for (String p : permissions) {
			if (ActivityCompat.checkSelfPermission(activity, p) != PackageManager.PERMISSION_GRANTED) {
				permissionList.add(p);
			} else {
				callback.onPermissionGranted(p);
			}
		}
		String[] pers = new String[permissionList.size()];
		for (int i = 0; i < pers.length; i++) {
			pers[i] = permissionList.get(i);
		}
		if (pers.length > 0) {
			ActivityCompat.requestPermissions(activity, pers, requestCode);
		}
	}

	/** 获取设备连网类型 */
	public static String getNetworkType(Context context) {
		ConnectivityManager connectMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectMgr == null) {
			return null;
		}
		NetworkInfo info = connectMgr.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return "-";
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return "WIFI";
		}
		if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
			int subType = info.getSubtype();
			switch (subType) {
				//3G网络
				case TelephonyManager.NETWORK_TYPE_UMTS:
				case TelephonyManager.NETWORK_TYPE_HSPA:
				case TelephonyManager.NETWORK_TYPE_HSUPA:
				case TelephonyManager.NETWORK_TYPE_HSDPA:
				case TelephonyManager.NETWORK_TYPE_HSPAP:
				case TelephonyManager.NETWORK_TYPE_EVDO_0:
				case TelephonyManager.NETWORK_TYPE_EVDO_A:
				case TelephonyManager.NETWORK_TYPE_EVDO_B:
				case TelephonyManager.NETWORK_TYPE_EHRPD:
					return "3G";
				//2G网络
				case TelephonyManager.NETWORK_TYPE_EDGE:
				case TelephonyManager.NETWORK_TYPE_GPRS:
				case TelephonyManager.NETWORK_TYPE_CDMA:
				case TelephonyManager.NETWORK_TYPE_IDEN:
				case TelephonyManager.NETWORK_TYPE_1xRTT:
					return "2G";
				//4G网络
				case TelephonyManager.NETWORK_TYPE_LTE:
					return "4G";
				default:
					return "?";
			}
		}
		return "?";
	}

	/** 获取时间戳 */
	public static String formatTime(String form) {
		if (form != null) {
			SimpleDateFormat sdf = new SimpleDateFormat(form);
			return sdf.format(new Date(System.currentTimeMillis()));
		} else {
			return System.currentTimeMillis() + "";
		}
	}

	/**
	 * 签名
	 * @param content 签名内容
	 * @param publicKey 公钥
	 */
	public static String signData(final String content, final String publicKey) throws Exception {
		// sha1
		byte[] buff = sha1(content);

		// rsa
		buff = encryptRsa(buff, publicKey);

		// base64
		return base64Encode(buff);
	}

	/**
	 * base64 编码
	 * @param content 需要编码的内容
	 */
	public static String base64Encode(final byte[] content) {
		return Base64.encodeToString(content, Base64.URL_SAFE);
	}

	/**
	 * RSA 加密
	 * @param content 待加密数据
	 * @param key RsaPublicKey
	 */
	public static byte[] encryptRsa(final byte[] content, final String key) throws Exception {
		final X509EncodedKeySpec keySpec = new X509EncodedKeySpec(base64Decode(key));
		final KeyFactory keyFactory = KeyFactory.getInstance("RSA");
		final PublicKey pubKey = keyFactory.generatePublic(keySpec);

		final Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.ENCRYPT_MODE, pubKey);

		return cipher.doFinal(content);
	}

	/**
	 * RSA 解密
	 * @param content 待解密内容
	 * @param key RsaPublicKey
	 */
	public static byte[] decryptRsa(final byte[] content, final String key) throws Exception {
		final X509EncodedKeySpec keySpec = new X509EncodedKeySpec(base64Decode(key));
		final KeyFactory keyFactory = KeyFactory.getInstance("RSA");
		final PublicKey pubKey = keyFactory.generatePublic(keySpec);

		final Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.DECRYPT_MODE, pubKey);

		return cipher.doFinal(content);
	}

	/**
	 * SHA1 编码
	 * @param info 需要编码的信息
	 */
	public static byte[] sha1(final String info) {
		MessageDigest sha1 = null;
		try {
			sha1 = MessageDigest.getInstance("SHA-1");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		sha1.reset();
		try {
			sha1.update(info.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return sha1.digest();
	}

	public static byte[] base64Decode(String str) {
		return Base64.decode(str, Base64.DEFAULT);
	}
}
