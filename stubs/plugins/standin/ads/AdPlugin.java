// Stand-in for an ad network's plug-in: ad networks are not rebuilt here. Built into a plug-in
// file at test time (PluginFiles), it offers a plain ad view, a banner, a spot service, an offer wall
// and a points account through the ad container's register services, as a real ad plug-in would.
package standin.ads;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zenlavia.AdsPlug.AdView.AdsPlugAdViewService;
import com.zenlavia.AdsPlug.AdView.AdsPlugBannerService;
import com.zenlavia.AdsPlug.RegisterService.AdsPlugAdViewRegister;
import com.zenlavia.AdsPlug.RegisterService.AdsPlugBannerRegister;
import com.zenlavia.AdsPlug.RegisterService.AdsPlugOffersRegister;
import com.zenlavia.AdsPlug.RegisterService.AdsPlugPointRegister;
import com.zenlavia.AdsPlug.RegisterService.AdsPlugSpotRegister;
import com.zenlavia.AdsPlug.Spot.AdsPlugSpotService;
import com.zenlavia.AdsPlug.offers.AdsPlugOffersService;
import com.zenlavia.AdsPlug.offers.AdsPlugPointsChangeNotify;
import com.zenlavia.AdsPlug.offers.AdsPlugPointsService;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

/** Stand-in ad plug-in: registers its ad view, banner, spot, offer wall and points services when it starts. */
public class AdPlugin implements BundleActivator, AdsPlugAdViewService, AdsPlugBannerService, AdsPlugSpotService,
		AdsPlugOffersService, AdsPlugPointsService {
	private int points;

	private static Object service(BundleContext context, Class<?> type) {
		return context.getService(context.getServiceReference(type.getName()));
	}

	public void start(BundleContext context) {
		((AdsPlugAdViewRegister) service(context, AdsPlugAdViewRegister.class)).registerAdView(context, this);
		((AdsPlugBannerRegister) service(context, AdsPlugBannerRegister.class)).registerBanner(context, this);
		((AdsPlugSpotRegister) service(context, AdsPlugSpotRegister.class)).registerSpot(context, this);
		((AdsPlugOffersRegister) service(context, AdsPlugOffersRegister.class)).registerOffers(context, this);
		((AdsPlugPointRegister) service(context, AdsPlugPointRegister.class)).registerPoint(context, this);
	}

	public void stop(BundleContext context) {
		((AdsPlugAdViewRegister) service(context, AdsPlugAdViewRegister.class)).unRegisterAdView(context, this);
		((AdsPlugBannerRegister) service(context, AdsPlugBannerRegister.class)).unRegisterBanner(context, this);
		((AdsPlugSpotRegister) service(context, AdsPlugSpotRegister.class)).unRegisterSpot(context, this);
		((AdsPlugOffersRegister) service(context, AdsPlugOffersRegister.class)).unRegisterOffers(context, this);
		((AdsPlugPointRegister) service(context, AdsPlugPointRegister.class)).unRegisterPoint(context, this);
	}

	public View getAdsView(Context context, int type) {
		TextView view = new TextView(context);
		view.setText("ad");
		return view;
	}

	public View getBanner(Activity activity, int type) {
		TextView view = new TextView(activity);
		view.setText("banner");
		return view;
	}

	public int queryPoints() {
		return points;
	}

	public void registerNotify(AdsPlugPointsChangeNotify notify) {
	}

	public boolean awardPoints(int award) {
		points += award;
		return true;
	}

	public int spendPoints(int spend) {
		int spent = Math.min(spend, points);
		points -= spent;
		return spent;
	}
}
