package com.zenlavia.CloudService.AppPlugVar;

/**
 * Reads the variables the platform holds for an app group.
 */
public interface QueryAppPlugVar {

	public void queryGroupVar(String groupid, AppPlugVarCallBack callback);
}
