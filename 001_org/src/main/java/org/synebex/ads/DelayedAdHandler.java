package org.synebex.ads;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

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
			// Mode 1 shows banners, mode 2 ad views, mode 3 both; any other mode does nothing.
			if (this.controller.manager.getAdsShowMode() == 1)
			{
				this.controller.manager.getBannerServiceAuto(this.controller);
				return;
			}
			if (this.controller.manager.getAdsShowMode() == 2)
			{
				this.controller.manager.getAdViewServiceAuto(this.controller);
				return;
			}
			if (this.controller.manager.getAdsShowMode() != 3)
				return;
			this.controller.manager.getAdViewServiceAuto(this.controller);
			this.controller.manager.getBannerServiceAuto(this.controller);
			return;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
