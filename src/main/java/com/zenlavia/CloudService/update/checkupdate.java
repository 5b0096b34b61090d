package com.zenlavia.CloudService.update;

import com.zenlavia.CloudService.bean.updateAppBean;

/**
 * Asks asynchronously whether the given app has newer versions; the result arrives through
 * updateCallBack.
 */
public interface checkupdate {
	/**
	 * 
	 * @param app
	 *            app data
	 * @param checkCallBack
	 *            callback for the check result
	 */
	public void checkupdate(updateAppBean app, updateCallBack checkCallBack);
}
