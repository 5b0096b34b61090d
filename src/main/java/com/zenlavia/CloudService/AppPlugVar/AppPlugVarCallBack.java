package com.zenlavia.CloudService.AppPlugVar;

import java.util.Map;

public interface AppPlugVarCallBack {

	public void onSuccess(Map info);

	public void onFailure(int stuts, String msg);
}
