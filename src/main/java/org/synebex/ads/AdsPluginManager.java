package org.synebex.ads;

import android.app.Activity;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Log;

import com.zenlavia.Ads.manager.ApkInstallQueue;
import com.zenlavia.AdsPlug.AdView.AdsPlugAdViewService;
import com.zenlavia.AdsPlug.AdView.AdsPlugBannerService;
import com.zenlavia.AdsPlug.AdsCloudAgent;
import com.zenlavia.AdsPlug.Listener.AdViewServiceListener;
import com.zenlavia.AdsPlug.Listener.AdsPlugListener;
import com.zenlavia.AdsPlug.Listener.BannerServiceListener;
import com.zenlavia.AdsPlug.Listener.OfferServiceListener;
import com.zenlavia.AdsPlug.Listener.PointServiceListener;
import com.zenlavia.AdsPlug.Listener.SpotServiceListener;
import com.zenlavia.AdsPlug.RegisterService.AdsPlugAdViewRegister;
import com.zenlavia.AdsPlug.RegisterService.AdsPlugBannerRegister;
import com.zenlavia.AdsPlug.RegisterService.AdsPlugFilterActivityRegister;
import com.zenlavia.AdsPlug.RegisterService.AdsPlugOffersRegister;
import com.zenlavia.AdsPlug.RegisterService.AdsPlugPointRegister;
import com.zenlavia.AdsPlug.RegisterService.AdsPlugSpotRegister;
import com.zenlavia.AdsPlug.Spot.AdsPlugSpotService;
import com.zenlavia.AdsPlug.model.AdvertModel;
import com.zenlavia.AdsPlug.offers.AdsPlugOffersService;
import com.zenlavia.AdsPlug.offers.AdsPlugPointsService;
import com.zenlavia.CloudService.bean.appGroupBean;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.BundleEvent;
import org.osgi.framework.ServiceRegistration;
import org.osgi.framework.SynchronousBundleListener;
import org.zenlavia.Bundle.Activity.RegActivityLifecycleCallbacks;
import org.zenlavia.Bundle.OSGIServiceAgent;

/**
 * The ad container. Ad plug-ins register their services through the register services it
 * publishes; each pool keeps one entry per ad plug-in that has offered a service of its kind,
 * picked by weight. No file names another source of ad models, so each started plug-in is a
 * candidate of weight 1, identified by its "zenlavia-appid" meta-data, and gets its entry in a pool
 * when it registers a service there. A picked entry without a service starts its plug-in when it
 * is installed, or else installs its app through the queue.
 */
public final class AdsPluginManager implements AdsCloudAgent, AdListener {

  private static final String TAG = "AdsPluginManager";

  private final BundleContext context;
  private final Activity initActivity;
  private int adsShowMode = off_auto_show;
  private AdsPlugListener adsPlugListener = null;

  private final AdViewServiceMatcher adViewPool = new AdViewServiceMatcher();
  private final BannerRegistryMatcher bannerPool = new BannerRegistryMatcher();
  private final SpotServiceMatcher spotPool = new SpotServiceMatcher();
  private final OffersRegistryMatcher offersPool = new OffersRegistryMatcher();
  private final PointsAggregator pointsPool;
  private final WeightedPool[] pools;
  private final Map<String, AdvertModel> candidates = new ConcurrentHashMap<String, AdvertModel>();

  private final AdDisplayController displayController;
  private final ApkInstallQueue installQueue;
  private final HandlerThread taskThread;
  private final SynchronousBundleListener bundleListener;
  private final ServiceRegistration[] registrations;
  private OSGIServiceAgent<RegActivityLifecycleCallbacks> lifecycleService = null;
  private boolean initSuccess = false;

  public AdsPluginManager(BundleContext context, Activity activity) {
    this.context = context;
    this.initActivity = activity;
    this.pointsPool = new PointsAggregator(this, context.getAndroidContext());
    this.pools = new WeightedPool[] { adViewPool, bannerPool, spotPool, offersPool, pointsPool };
    for (WeightedPool pool : pools) {
      pool.candidates = candidates;
    }
    this.displayController = new AdDisplayController(this);

    taskThread = new HandlerThread("AdsPluginManager");
    taskThread.start();
    installQueue = new ApkInstallQueue(context.getAndroidContext(), new InstallCallback() {
      @Override
      public void onInstalled(Bundle b) {
        try {
          b.start();
        } catch (Exception e) {
          Log.e(TAG, "Unable to start " + b.getSymbolicName(), e);
        }
      }

      @Override
      public void onError(String obj) {
        Log.e(TAG, "Ad plug-in install failed: " + obj);
      }
    });
    context.getAndroidContext().registerReceiver(installQueue,
        new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

    bundleListener = new SynchronousBundleListener() {
      @Override
      public void bundleChanged(BundleEvent event) {
        if (event.getType() == BundleEvent.STARTING) {
          addCandidate(event.getBundle());
        }
      }
    };
    context.addBundleListener(bundleListener);
    for (Bundle b : context.getBundles()) {
      if (b.getBundleId() != 0 && b.getState() == Bundle.ACTIVE) {
        addCandidate(b);
      }
    }

    BannerOffersRegistrar bannerOffers = new BannerOffersRegistrar(bannerPool, offersPool, this);
    registrations = new ServiceRegistration[] {
        context.registerService(AdsCloudAgent.class.getName(), this, null),
        context.registerService(AdsPlugFilterActivityRegister.class.getName(), displayController, null),
        context.registerService(AdsPlugAdViewRegister.class.getName(), new AdViewRegistrarImpl(adViewPool, this), null),
        context.registerService(AdsPlugSpotRegister.class.getName(), new SpotRegisterListener(spotPool, this), null),
        context.registerService(AdsPlugBannerRegister.class.getName(), bannerOffers, null),
        context.registerService(AdsPlugOffersRegister.class.getName(), bannerOffers, null),
        context.registerService(AdsPlugPointRegister.class.getName(), new PointRegisterListener(pointsPool, this), null) };

    lifecycleService = new OSGIServiceAgent<RegActivityLifecycleCallbacks>(context, RegActivityLifecycleCallbacks.class);
    RegActivityLifecycleCallbacks lifecycle = lifecycleService.getService();
    if (lifecycle != null) {
      lifecycle.registerActivityLifecycleCallbacks(displayController);
    }
    initSuccess = true;
  }

  /** Makes the plug-in a candidate of weight 1: a pool gives it an entry when it registers a service there. */
  private void addCandidate(Bundle b) {
    String appid = null;
    try {
      appid = b.getPackageInfo().applicationInfo.metaData.getString("zenlavia-appid");
    } catch (Exception noAppId) {
    }
    candidates.put(b.getSymbolicName(), new AdvertModel(b.getSymbolicName(), appid, null, 1));
  }

  /**
   * Makes the ad plug-in of the model available: starts it when it is installed, otherwise puts
   * its app in the install queue. Runs on the container's task thread.
   */
  public void applyAdvertModel(AdvertModel model) {
    if (model == null) {
      return;
    }
    if (Looper.myLooper() != taskThread.getLooper()) {
      new AdvertHandler(this, taskThread.getLooper(), model).sendEmptyMessage(0);
      return;
    }
    for (Bundle b : context.getBundles()) {
      if (model.getName() != null && model.getName().equals(b.getSymbolicName())) {
        if (b.getState() != Bundle.ACTIVE) {
          try {
            b.start();
          } catch (Exception e) {
            Log.e(TAG, "Unable to start " + model.getName(), e);
          }
        }
        return;
      }
    }
    if (model.getAppid() != null || model.getGroupid() != null) {
      appGroupBean bean = new appGroupBean();
      // The queue compares the ids of its beans, so it gets no null id.
      bean.setAppid(model.getAppid() == null ? "" : model.getAppid());
      bean.setGroupid(model.getGroupid() == null ? "" : model.getGroupid());
      installQueue.enqueue(bean);
    }
  }

  public void stop(BundleContext bundleContext) {
    RegActivityLifecycleCallbacks lifecycle = lifecycleService.getService();
    if (lifecycle != null) {
      lifecycle.unregisterActivityLifecycleCallbacks(displayController);
    }
    for (ServiceRegistration r : registrations) {
      r.unregister();
    }
    context.removeBundleListener(bundleListener);
    context.getAndroidContext().unregisterReceiver(installQueue);
    taskThread.quit();
    initSuccess = false;
  }

  public Activity getInitActivity() {
    return initActivity;
  }

  public int getAdsShowMode() {
    return adsShowMode;
  }

  @Override
  public int Version() {
    return 1;
  }

  /** Whether any ad plug-in offers the service of that interface name. */
  @Override
  public boolean checkServiceName(String name) {
    WeightedPool pool = poolFor(name);
    if (pool == null) {
      return false;
    }
    synchronized (pool.entries) {
      for (Object e : pool.entries) {
        if (((PoolEntry) e).value != null) {
          return true;
        }
      }
    }
    return false;
  }

  private WeightedPool poolFor(String name) {
    if (AdsPlugAdViewService.class.getCanonicalName().equals(name)) {
      return adViewPool;
    } else if (AdsPlugBannerService.class.getCanonicalName().equals(name)) {
      return bannerPool;
    } else if (AdsPlugSpotService.class.getCanonicalName().equals(name)) {
      return spotPool;
    } else if (AdsPlugOffersService.class.getCanonicalName().equals(name)) {
      return offersPool;
    } else if (AdsPlugPointsService.class.getCanonicalName().equals(name)) {
      return pointsPool;
    }
    return null;
  }

  @Override
  public boolean InitSuccess() {
    return initSuccess;
  }

  @Override
  public void setAdsShowAuto(int value) {
    adsShowMode = value;
  }

  /**
   * With wifiOnly, the install queue downloads on Wi-Fi alone; the queue reads the setting
   * "downloadwifi" as "may download without Wi-Fi".
   */
  @Override
  public void setAdsDownloadWifi(boolean wifiOnly) {
    SharedPrefs.getInstance(context.getAndroidContext()).putBoolean("downloadwifi", !wifiOnly);
  }

  @Override
  public void setOnAdsPlugListener(AdsPlugListener listener) {
    adsPlugListener = listener;
  }

  @Override
  public void getAdViewServiceAuto(AdViewServiceListener listener) {
    AdsPlugAdViewService service = adViewPool.pickWeighted(this);
    if (service != null) {
      listener.AdViewService(service);
    }
  }

  @Override
  public void getBannerServiceAuto(BannerServiceListener listener) {
    AdsPlugBannerService service = bannerPool.pickWeighted(this);
    if (service != null) {
      listener.BannerService(service);
    }
  }

  @Override
  public void getSpotServiceAuto(SpotServiceListener listener) {
    AdsPlugSpotService service = spotPool.pickWeighted(this);
    if (service != null) {
      listener.SpotService(service);
    }
  }

  @Override
  public void getOfferServiceAuto(OfferServiceListener listener) {
    AdsPlugOffersService service = offersPool.pickWeighted(this);
    if (service != null) {
      listener.OfferService(service);
    }
  }

  /** The points of all point services, as one service. */
  @Override
  public void getPointServiceAuto(PointServiceListener listener) {
    if (checkServiceName(AdsPlugPointsService.class.getCanonicalName())) {
      listener.PointService(pointsPool);
    }
  }

  /* Each event is handed on to the listener that the app set, when one is set. */
  @Override
  public void onAdViewReady(AdsPlugAdViewService adsPlugAdViewService) {
    if (adsPlugListener != null) {
      adsPlugListener.onAdViewReady(adsPlugAdViewService);
    }
  }

  @Override
  public void onBannerReady(AdsPlugBannerService adsPlugBannerService) {
    if (adsPlugListener != null) {
      adsPlugListener.onBannerReady(adsPlugBannerService);
    }
  }

  @Override
  public void onSpotReady(AdsPlugSpotService adsPlugSpotService) {
    if (adsPlugListener != null) {
      adsPlugListener.onSpotReady(adsPlugSpotService);
    }
  }

  @Override
  public void onOffersReady(AdsPlugOffersService adsPlugOffersService) {
    if (adsPlugListener != null) {
      adsPlugListener.onOffersReady(adsPlugOffersService);
    }
  }

  @Override
  public void onFinished() {
    if (adsPlugListener != null) {
      adsPlugListener.onFinished();
    }
  }
}
