package com.zenlavia.AdsPlug.AdView;

import android.content.Context;
import android.view.View;

/**
 * An ad plug-in's ad view.
 */
public interface AdsPlugAdViewService {
	View getAdsView(Context context, int type);
}
