/*
 * Search service contract, overloaded for a search bean or a group bean, reporting through
 * AppSearchCallBack.
 */
package com.zenlavia.CloudService.SearchApp;

import com.zenlavia.CloudService.bean.appGroupBean;
import com.zenlavia.CloudService.bean.appSearchBean;

public interface appSearch {
	public void search(appSearchBean bean,AppSearchCallBack asbcallback);
	public void search(appGroupBean bean,AppSearchCallBack asbcallback);
}
