/*
 * Places ad views and banners over activities as they are created, unless the activity's class is
 * on a filter list or the manager's show mode is off. Each accepted creation records the activity
 * as current and posts a delayed message to DelayedAdHandler, which runs on the init activity's
 * main looper. That handler asks the manager for services according to the show mode, passing this
 * controller. The two service methods here then build or reuse an overlay container on the current
 * activity and add the ad view plus a close label. The filter list is shared and guarded by its
 * own lock.
 */
package org.synebex.ads;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.TextView;

import com.zenlavia.AdsPlug.AdView.AdsPlugAdViewService;
import com.zenlavia.AdsPlug.AdView.AdsPlugBannerService;
import com.zenlavia.AdsPlug.AdsCloudAgent;
import com.zenlavia.AdsPlug.Listener.AdViewServiceListener;
import com.zenlavia.AdsPlug.Listener.BannerServiceListener;
import com.zenlavia.AdsPlug.RegisterService.AdsPlugFilterActivityRegister;

import java.util.ArrayList;
import java.util.List;

import org.zenlavia.Bundle.Activity.BundleActivityLifecycleCallbacks;
import org.osgi.framework.BundleContext;

public final class AdDisplayController implements AdViewServiceListener, BannerServiceListener, AdsPlugFilterActivityRegister, BundleActivityLifecycleCallbacks
{
	/**
	 * Package-visible so DelayedAdHandler can read the show mode and request services through it.
	 */
	AdsPluginManager manager = null;
	/**
	 * The most recently accepted activity. DelayedAdHandler compares it with each message's
	 * activity, and the service methods draw into it. It is null before any activity is accepted
	 * and after that activity is destroyed.
	 */
	Activity activity = null;
	private List<String> filterList = null;
	private Handler handler = null;

	public AdDisplayController(AdsPluginManager manager)
	{
		this.manager = manager;
		this.filterList = new ArrayList<String>();
		// Bound to the init activity's main looper, so the delayed messages are handled on that
		// looper's thread.
		this.handler = new DelayedAdHandler(this, manager.getInitActivity().getMainLooper());
	}

	public final void onActivityCreated(Activity activity, Bundle bundle)
	{
		// getCanonicalName returns null for anonymous and local classes. Such a name matches no
		// filter, so those activities are never filtered.
		if (isFiltered(activity.getClass().getCanonicalName()))
		{
			return;
		}
		// Automatic ads are off, so nothing is scheduled.
		if (this.manager.getAdsShowMode() == AdsCloudAgent.off_auto_show)
		{
			return;
		}
		// Replaces any earlier activity. A message still pending for the earlier one then no
		// longer matches this field, and DelayedAdHandler drops it.
		this.activity = activity;
		Message msg = new Message();
		msg.arg1 = 0;
		msg.obj = this.activity;
		// Handled 100 ms later. If another activity is created before then, this message no longer
		// matches and does nothing.
		this.handler.sendMessageDelayed(msg, 100L);
	}

	public final void onActivityStarting(org.osgi.framework.Bundle bundle, String activityName)
	{
	}

	public final void onActivityDestroyed(Activity activity)
	{
		// Clears the reference only if it still names this activity, so destroying an older
		// activity does not drop a newer one.
		if (this.activity == activity)
		{
			this.activity = null;
		}
	}

	public final void onActivityPaused(Activity activity)
	{
	}

	public final void onActivityResumed(Activity activity)
	{
	}

	public final void onActivitySaveInstanceState(Activity activity, Bundle bundle)
	{
	}

	public final void onActivityStarted(Activity activity)
	{
	}

	public final void onActivityStopped(Activity activity)
	{
	}

	/**
	 * Shows the banner from the given service in a container on the current activity. It does
	 * nothing when there is no current activity or when that activity's class is filtered.
	 */
	@Override
	public final void BannerService(AdsPlugBannerService service)
	{
		if (this.activity == null)
		{
			return;
		}
		if (isFiltered(this.activity.getClass().getCanonicalName()))
		{
			return;
		}
		try
		{
			LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);

			params.gravity = 53;
			// Looks up the container by its fixed id, so repeated calls reuse one container rather
			// than attaching a new one each time.
			FrameLayout bannerLayout = (FrameLayout)this.activity.findViewById(40000);
			if (bannerLayout == null)
			{
				bannerLayout = new FrameLayout(this.activity);
				bannerLayout.setId(40000);
				this.activity.addContentView(bannerLayout, params);
			}
			View bannerView = service.getBanner(this.activity, 0);
			if (bannerView == null)
			{
				// A null banner returns before anything is cleared, so whatever the container
				// already shows stays.
				return;
			}
			// Cleared only once a new banner exists, so the container ends up holding just this
			// banner and its close label.
			bannerLayout.removeAllViews();
			TextView closeButton = new TextView(this.activity);
			closeButton.setText("\u24e7");
			closeButton.setTextColor(Color.GREEN);
			// Alpha 0 makes the label's background fully transparent.
			closeButton.setBackgroundColor(Color.argb(0, 0, 255, 0));
			// Clicking the label empties the container but leaves it attached, so the next call
			// finds it by id and refills it.
			closeButton.setOnClickListener(new BannerCloseListener(this, bannerLayout));

			LayoutParams fparams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			fparams.gravity = 51;
			bannerLayout.addView(bannerView, params);
			// Added after the banner, so the label draws above it in the FrameLayout.
			bannerLayout.addView(closeButton, fparams);
		}
		catch (Exception e)
		{
			// Any failure while building the views is printed and swallowed, and views already
			// added stay in place.
			e.printStackTrace();
		}
	}

	/**
	 * Follows the same steps as BannerService with its own container id. The only difference is
	 * that the view is requested with the container's context.
	 */
	@Override
	public final void AdViewService(AdsPlugAdViewService adViewService)
	{
		if (this.activity == null)
		{
			return;
		}
		if (isFiltered(this.activity.getClass().getCanonicalName()))
		{
			return;
		}
		try
		{
			LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);

			params.gravity = 85;
			FrameLayout adsLayout = (FrameLayout)this.activity.findViewById(30000);
			if (adsLayout == null)
			{
				adsLayout = new FrameLayout(this.activity);
				adsLayout.setId(30000);
				this.activity.addContentView(adsLayout, params);
			}
			View adsView = adViewService.getAdsView(adsLayout.getContext(), 0);
			if (adsView == null)
			{
				return;
			}
			adsLayout.removeAllViews();
			TextView closeButton = new TextView(this.activity);
			closeButton.setText("\u24e7");
			closeButton.setTextColor(Color.GREEN);
			closeButton.setBackgroundColor(Color.argb(0, 0, 255, 0));
			closeButton.setOnClickListener(new AdViewCloseListener(this, adsLayout));

			LayoutParams fparams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			fparams.gravity = 51;
			adsLayout.addView(adsView, params);
			adsLayout.addView(closeButton, fparams);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}


	/**
	 * Compares against each filter by exact, case-sensitive equality, so a null className never
	 * matches. The lock is reentrant, so addFilterActivity can call this while already holding it.
	 */
	private boolean isFiltered(String className)
	{
		synchronized (this.filterList)
		{
			for (int i = 0; i < this.filterList.size(); i++)
			{
				String filter = this.filterList.get(i);
				if (filter.equals(className))
				{
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public final void addFilterActivity(BundleContext context, String filter)
	{
		// Duplicate filters are not added; the check and the add hold the lock together.
		synchronized (this.filterList)
		{
			if (!isFiltered(filter))
			{
				this.filterList.add(filter);
			}
			return;
		}
	}

	/**
	 * Removes only the first equal entry. Because addFilterActivity keeps entries distinct, there
	 * is at most one. A filter that is not present leaves the list unchanged.
	 */
	@Override
	public final void removeFilterActivity(BundleContext context, String filter)
	{
		synchronized (this.filterList)
		{
			for (int i = 0; i < this.filterList.size(); i++)
			{
				String f = this.filterList.get(i);
				if (f.equals(filter))
				{
					this.filterList.remove(i);
					return;
				}
			}
		}
	}
}
