package com.zenlavia.AppUpdate;

import android.content.Context;

/**
 * The app-update service a plug-in offers: whether updates wait for Wi-Fi, and the update itself.
 */
public interface AppUpdateService {
	void setUpdateOnlyWifi(boolean wifi);

	void update(Context context);
}
