package com.zenlavia.CloudService.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The installed apps to check for updates, at most 30 in one check.
 */
public class updateAppBean implements Serializable{
	private List<updateAppInfo> apps=null;
	public List<updateAppInfo> getApps() {
		return apps;
	}
	public void setApps(List<updateAppInfo> apps) {
		this.apps = apps;
	}
}
