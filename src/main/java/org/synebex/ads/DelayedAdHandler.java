package org.synebex.ads;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zenlavia.AdsPlug.AdsCloudAgent;

/**
 * Runs the delayed ad requests on the init activity's main looper, where views can be touched.
 */
final class DelayedAdHandler extends Handler
{
	private AdDisplayController controller;

	DelayedAdHandler(AdDisplayController controller, Looper looper)
	{
		super(looper);
		this.controller = controller;
	}

	@Override
	public final void handleMessage(Message message)
	{
		super.handleMessage(message);
		// Ignore messages for an activity that is no longer the current one
		if (this.controller.activity != message.obj)
			return;
		try
		{
			// The top mode shows banners, the bottom mode ad views, both modes both; any other mode does nothing.
			if (this.controller.manager.getAdsShowMode() == AdsCloudAgent.top_activity_auto_show)
			{
				this.controller.manager.getBannerServiceAuto(this.controller);
				return;
			}
			if (this.controller.manager.getAdsShowMode() == AdsCloudAgent.bottom_activity_auto_show)
			{
				this.controller.manager.getAdViewServiceAuto(this.controller);
				return;
			}
			if (this.controller.manager.getAdsShowMode() != AdsCloudAgent.top_bottom_activity_auto_show)
				return;
			this.controller.manager.getAdViewServiceAuto(this.controller);
			this.controller.manager.getBannerServiceAuto(this.controller);
			return;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
