/*
 * Serializable pair of an app id and a typed value; both are null after construction because the
 * class has no setters.
 */
package com.zenlavia.CloudService.model;

import java.io.Serializable;

public class AppPlugVarModel<T> implements Serializable {

	public AppPlugVarModel() {
	}

	private T var = null;
	private String appid = null;

	public String getAppid() {
		return appid;
	}

	public T getVar() {
		return var;
	}
}
