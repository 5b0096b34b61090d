package com.zenlavia.CloudService.bean;

import java.io.Serializable;

import org.osgi.framework.Bundle;

/**
 * Identifies an installed bundle's version for an update check.
 */
public class updateAppInfo implements Serializable {
	public String appid=null;
	public String bundlevarsion=null;
	public int versionCode=0;
	public updateAppInfo(){
		
	}
	public updateAppInfo(String appid,String bundlevarsion,int versionCode){
		this.appid=appid;
		this.bundlevarsion=bundlevarsion;
		this.versionCode=versionCode;
	}
	public static updateAppInfo createUpdateAppInfo(Bundle bundle){
		updateAppInfo ai=new updateAppInfo();
		// Reads the "zenlavia-appid" entry from the package's manifest meta-data; it throws if that
		// meta-data is absent.
		ai.appid=bundle.getPackageInfo().applicationInfo.metaData.getString("zenlavia-appid");
		ai.bundlevarsion=bundle.getVersion();
		ai.versionCode=bundle.getPackageInfo().versionCode;
		return ai;
	} 
}
