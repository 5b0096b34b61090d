/*
 * Serializable, read-only record describing one app. It holds identity (app id, package and bundle
 * names), version data, SDK levels, a checksum, display text and icon URL, size, keywords and
 * ranking counters. Every field is private and has no setter, so an instance only carries values
 * that were filled in outside this class.
 */
package com.zenlavia.CloudService.model;

import java.io.Serializable;

/**
 * APP数据Model
 * <p>
 */
public class appModel implements Serializable {

	private String appid = null;
	private String appname = null;
	private String packageName = null;
	private String bundlename = null;
	private String bundlevarsion = null;
	/**
	 * The version code and the three SDK levels default to -1, while type, size, d_num and weight
	 * default to 0; a check for an unfilled value must compare against the matching default.
	 */
	private int versionCode = -1;
	private String versionName = null;
	private String symbolicName = null;
	/**
	 * The checksum is stored as given; this class never computes or verifies it.
	 */
	private String md5 = null;
	private int minSdkVersion = -1;
	private int sdkVersion = -1;
	private int targetSdkVersion = -1;
	private int type = 0;
	private String info = null;
	private String iconurl = null;
	private long size = 0;
	private String keywords = null;

	private int d_num = 0;
	/**
	 * Bindtime is kept as a raw string and is not parsed into a date or number here.
	 */
	private String Bindtime = null;
	private int weight = 0;

	/**
	 * appid
	 * @return
	 */
	public String getAppid() {
		return appid;
	}

	public String getAppname() {
		return appname;
	}

	public String getPackageName() {
		return packageName;
	}

	public String getBundlename() {
		return bundlename;
	}

	public String getBundlevarsion() {
		return bundlevarsion;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public String getVersionName() {
		return versionName;
	}

	public String getSymbolicName() {
		return symbolicName;
	}

	public String getMd5() {
		return md5;
	}

	public int getMinSdkVersion() {
		return minSdkVersion;
	}

	public int getSdkVersion() {
		return sdkVersion;
	}

	public int getTargetSdkVersion() {
		return targetSdkVersion;
	}

	public int getType() {
		return type;
	}

	public String getInfo() {
		return info;
	}

	/**
	 * app图标URL
	 * @return
	 */
	public String getIconurl() {
		return iconurl;
	}

	public long getSize() {
		return size;
	}

	public String getKeywords() {
		return keywords;
	}

	public int getD_num() {
		return d_num;
	}

	public String getBindtime() {
		return Bindtime;
	}

	public int getWeight() {
		return weight;
	}
}
