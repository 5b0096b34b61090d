package com.zenlavia.AdsPlug.model;

/**
 * An ad plug-in's entry in a pool: the bundle that provides it, the app that installs it (app
 * id and group id), and its weight when one is picked.
 */
public class AdvertModel {
	private String name;
	private String appid;
	private String groupid;
	private int weight;

	public AdvertModel(String name, String appid, String groupid, int weight) {
		this.name = name;
		this.appid = appid;
		this.groupid = groupid;
		this.weight = weight;
	}

	public String getName() {
		return name;
	}

	public String getAppid() {
		return appid;
	}

	public String getGroupid() {
		return groupid;
	}

	public int getWeight() {
		return weight;
	}
}
