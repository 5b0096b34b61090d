package com.zenlavia.AdsPlug.model;

/**
 * An ad plug-in's entry in a pool: its weight when one is picked.
 */
public class AdvertModel {
	private int weight;

	public int getWeight() {
		return weight;
	}
}
