package com.zenlavia.AdsPlug.AdView;

import android.app.Activity;
import android.view.View;

/**
 * An ad plug-in's banner.
 */
public interface AdsPlugBannerService {
	View getBanner(Activity activity, int type);
}
