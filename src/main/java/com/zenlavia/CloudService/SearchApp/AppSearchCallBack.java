/*
 * Receives an app search's outcome; the constants are status codes, zero for success and negatives
 * for failure kinds.
 */
package com.zenlavia.CloudService.SearchApp;

import com.zenlavia.CloudService.model.AppQueryModel;
import com.zenlavia.CloudService.model.appModel;

public interface AppSearchCallBack {
	  int suc = 0;
	  int msg_exp_fail = -1; 
	  int net_fail = -2;
	  int msg_fail = -3;
	public void onSuccess(int appcount,AppQueryModel<appModel> result);
	public  void onFailure(int msgcode,String remeg);
}
