package com.zenlavia.CloudService.bean;

import java.io.Serializable;

/**
 * An app in an app group, looked up by the app's id and the group's id.
 */
public class appGroupBean implements Serializable{
	private String appid=null;
	private String groupid=null;
	public String getAppid() {
		return appid;
	}
	public void setAppid(String appid) {
		this.appid = appid;
	}
	public String getGroupid() {
		return groupid;
	}
	public void setGroupid(String groupid) {
		this.groupid = groupid;
	}
}
