package org.synebex.ads;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zenlavia.AdsPlug.model.AdvertModel;

/**
 * Applies one advert model on the looper it is given, whatever message arrives.
 */
final class AdvertHandler extends Handler {

	
	private final AdvertModel model;
	private AdsPluginManager owner;

	AdvertHandler(AdsPluginManager owner,Looper taskLooper, AdvertModel model) {
		super(taskLooper);
		this.owner = owner;
		this.model = model;
	}

	@Override
	public final void handleMessage(Message msg) {
		owner.applyAdvertModel(model);
		super.handleMessage(msg);
	}

}
