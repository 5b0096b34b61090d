package com.example.bundleservice1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zenlavia.Ads.manager.ApkInstallQueue;
import com.zenlavia.AdsPlug.AdsCloudAgent;
import com.zenlavia.AdsPlug.ZenlaviaAdsPlugAgent;
import com.zenlavia.AdsPlug.Listener.AdViewServiceListener;
import com.zenlavia.AdsPlug.Listener.AdsPlugListener;
import com.zenlavia.AdsPlug.Listener.BannerServiceListener;
import com.zenlavia.AdsPlug.Listener.OfferServiceListener;
import com.zenlavia.AdsPlug.Listener.PointServiceListener;
import com.zenlavia.AdsPlug.Listener.SpotServiceListener;
import com.zenlavia.AdsPlug.model.AdvertModel;
import com.zenlavia.AdsPlug.offers.AdsPlugPointsService;
import com.zenlavia.CloudService.ZenlaviaCloudAgent;
import com.zenlavia.CloudService.bean.appGroupBean;
import com.zenlavia.CloudService.model.AppQueryModel;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowProcess;
import org.synebex.ads.AdsPluginManager;
import org.synebex.ads.AppSearchListener;
import org.synebex.ads.InstallCallback;
import org.synebex.plugin.PluginFiles;
import org.synebex.plugin.PluginLifecycleTest;
import org.synebex.plugin.ReflectUtil;
import org.zenlavia.Bundle.BundleControl;

import stand.in.CloudServer;

/** The main screen and the ad container, with stand-in ad plug-ins and the stand-in cloud. */
@RunWith(RobolectricTestRunner.class)
public class AdContainerTest {

	private ProxyApplication app;
	private BundleContext system;
	private CloudServer cloud;
	private File folder;
	private MainActivity main;
	private ZenlaviaAdsPlugAgent ads;

	@Before
	public void start() throws Exception {
		app = (ProxyApplication) RuntimeEnvironment.getApplication();
		system = app.getFrameworkInstance().getSystemBundleContext();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(app, MainActivity.class);
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
		folder = Files.createTempDirectory("cloud").toFile();
		Files.write(new File(folder, "YOUR_GROUP_ID.vars.properties").toPath(), "AppSecret=s3\n".getBytes());
		cloud = new CloudServer(0, folder);
		System.setProperty("zenlavia.cloud", cloud.base());
		System.setProperty("zenlavia.cloud.backup", cloud.base());
		System.setProperty("zenlavia.home", "http://127.0.0.1:9/");
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ads = ZenlaviaAdsPlugAgent.getInstance(system);
	}

	@After
	public void stop() {
		ads.stopAdsPlug();
		cloud.stop();
		for (String p : new String[] { "zenlavia.cloud", "zenlavia.cloud.backup", "zenlavia.home" })
			System.clearProperty(p);
		app.getFrameworkInstance().shutdown();
		// The agents keep the first framework they are given; the next test's program starts anew.
		ReflectUtil.setField(ZenlaviaCloudAgent.class, "_instance", null, null);
		ReflectUtil.setField(ZenlaviaAdsPlugAgent.class, "_instance", null, null);
	}

	private static void idle(int rounds) throws InterruptedException {
		for (int i = 0; i < rounds; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
	}

	/** Installs and starts a stand-in ad plug-in under this symbolic name. */
	private Bundle adPlugin(String name) throws Exception {
		return plugin(name, "standin.ads.AdPlugin");
	}

	/** Installs and starts a plug-in with this activator under this symbolic name. */
	private Bundle plugin(String name, String activator) throws Exception {
		Map<String, String> headers = PluginLifecycleTest.headers(name, "1.0");
		headers.put("Bundle-Activator", activator);
		File file = PluginFiles.build(Files.createTempDirectory("ads").toFile(), name + ".apk", headers);
		BundleControl control = (BundleControl) system.getService(system.getServiceReference(BundleControl.class.getName()));
		Bundle b = control.install(system, "file:" + file.getPath(), null);
		idle(2);
		b.start();
		idle(5);
		return b;
	}

	/** A listener of the given type that records the kinds of the services it is handed. */
	private static <T> T recorder(Class<T> type, final List<String> calls) {
		return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type },
				(proxy, method, args) -> method.getDeclaringClass() == Object.class ? method.invoke(calls, args)
						: calls.add(method.getName() + (args == null ? "" : ":" + args[0].getClass().getSimpleName())) ? null : null));
	}

	@Test
	public void theMainScreenStartsTheAdContainerAndAsksTheGroupVariables() throws Exception {
		assertNotNull(main.findViewById(android.R.id.content));
		assertNotNull(system.getServiceReference(AdsCloudAgent.class.getName()));
		idle(20);
		assertTrue(cloud.requests.toString(),
				cloud.requests.stream().anyMatch(r -> r.startsWith("/cloud/appgroup/android/v1.0/querygroupvar")));
	}

	@Test
	public void theBackKeyAsksBeforeTheProgramEnds() {
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("真的要退出？", shadowOf(dialog).getTitle().toString());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(!dialog.isShowing());

		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	@Test
	public void theAdServicesOfStartedAdPluginsAreHandedOut() throws Exception {
		List<String> calls = new ArrayList<String>();
		ads.getAdViewService(recorder(AdViewServiceListener.class, calls));
		assertEquals("no ad plug-in, no call", "[]", calls.toString());

		List<String> heard = new ArrayList<String>();
		ads.setOnAdsPlugListener(recorder(AdsPlugListener.class, heard));
		adPlugin("ads1");
		assertEquals("[onAdViewReady:AdPlugin, onBannerReady:AdPlugin, onSpotReady:AdPlugin, onOffersReady:AdPlugin, onFinished]",
				heard.toString());
		ads.getAdViewService(recorder(AdViewServiceListener.class, calls));
		ads.getSpotService(recorder(SpotServiceListener.class, calls));
		ads.getPointService(recorder(PointServiceListener.class, calls));
		ads.getBannerService(recorder(BannerServiceListener.class, calls));
		ads.getOfferService(recorder(OfferServiceListener.class, calls));
		assertEquals("[AdViewService:AdPlugin, SpotService:AdPlugin, PointService:PointsAggregator, BannerService:AdPlugin,"
				+ " OfferService:AdPlugin]", calls.toString());
	}

	@Test
	public void onlyPluginsThatOfferAdsAreStartedByTheContainerWhichSurvivesModelsWithoutGroup() throws Exception {
		Bundle plain = plugin("plain", "testplugin.hello.Activator");
		Bundle ads1 = adPlugin("ads1");
		plain.stop();
		for (int i = 0; i < 20; i++)
			ads.getSpotService(service -> { });
		idle(5);
		assertEquals("a plug-in without ads stays stopped", Bundle.RESOLVED, plain.getState());

		AdsPluginManager manager = (AdsPluginManager) system.getService(system.getServiceReference(AdsCloudAgent.class.getName()));
		manager.applyAdvertModel(new AdvertModel("gone", "goneapp", null, 1));
		manager.applyAdvertModel(new AdvertModel("gone", "goneapp", null, 1));
		ads1.stop();
		manager.applyAdvertModel(new AdvertModel("ads1", null, null, 1));
		for (int i = 0; i < 50 && ads1.getState() != Bundle.ACTIVE; i++)
			idle(1);
		assertEquals("the task thread still applies models", Bundle.ACTIVE, ads1.getState());
	}

	@Test
	public void anOpeningActivityGetsTheAdViewUnlessFiltered() throws Exception {
		adPlugin("ads1");
		ads.setAdsShowAuto(ZenlaviaAdsPlugAgent.bottom_activity_auto_show);
		Activity shown = Robolectric.buildActivity(Activity.class).setup().get();
		idle(10);
		ViewGroup frame = shown.findViewById(30000);
		assertNotNull(frame);
		assertEquals("ad", ((TextView) frame.getChildAt(0)).getText().toString());
		assertEquals("\u24e7", ((TextView) frame.getChildAt(1)).getText().toString());
		assertNull(shown.findViewById(40000));

		ads.setAdsShowAuto(ZenlaviaAdsPlugAgent.top_activity_auto_show);
		Activity banner = Robolectric.buildActivity(Activity.class).setup().get();
		idle(10);
		assertEquals("banner", ((TextView) ((ViewGroup) banner.findViewById(40000)).getChildAt(0)).getText().toString());
		assertNull(banner.findViewById(30000));
		ads.setAdsShowAuto(ZenlaviaAdsPlugAgent.top_bottom_activity_auto_show);
		Activity both = Robolectric.buildActivity(Activity.class).setup().get();
		idle(10);
		assertNotNull(both.findViewById(30000));
		assertNotNull(both.findViewById(40000));

		ads.addFilterActivity(FilteredActivity.class.getCanonicalName());
		Activity filtered = Robolectric.buildActivity(FilteredActivity.class).setup().get();
		idle(10);
		assertNull(filtered.findViewById(30000));
	}

	/** An activity the app keeps free of ads. */
	public static class FilteredActivity extends Activity {
	}

	@Test
	public void pointsAreAwardedToOneServiceAndSpentAcrossThem() throws Exception {
		adPlugin("ads1");
		adPlugin("ads2");
		final AdsPlugPointsService[] points = new AdsPlugPointsService[1];
		ads.getPointService(service -> points[0] = service);
		assertTrue(points[0].awardPoints(30));
		assertTrue(points[0].awardPoints(40));
		assertEquals(70, points[0].queryPoints());
		assertEquals(50, points[0].spendPoints(50));
		assertEquals(20, points[0].queryPoints());
		assertEquals("only what there is is spent", 20, points[0].spendPoints(99));
	}

	@Test
	public void aMissingAdPluginIsFetchedFromTheCloudOnWiFiAndStarted() throws Exception {
		Map<String, String> headers = PluginLifecycleTest.headers("ads3", "1.0");
		headers.put("Bundle-Activator", "standin.ads.AdPlugin");
		PluginFiles.build(folder, "adsapp-1.0.apk", headers);
		AdsPluginManager manager = (AdsPluginManager) system.getService(system.getServiceReference(AdsCloudAgent.class.getName()));
		ads.setAdsDownloadWifi(true);
		((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);
		manager.applyAdvertModel(new AdvertModel("ads3", "adsapp", "", 1));
		idle(20);
		assertTrue("off Wi-Fi the queue waits", cloud.requests.stream().noneMatch(r -> r.contains("queryappbygroupidappid")));

		((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(true);
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(
				ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
						ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		// A device without a mobile radio.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		Bundle fetched = null;
		for (int i = 0; i < 100 && fetched == null; i++) {
			idle(5);
			for (Bundle b : system.getBundles())
				if ("ads3".equals(b.getSymbolicName()) && b.getState() == Bundle.ACTIVE)
					fetched = b;
		}
		assertNotNull(cloud.requests.toString(), fetched);
	}

	@Test
	public void anEmptySearchResultEndsThatQueueItemWithAnError() {
		List<String> calls = new ArrayList<String>();
		InstallCallback callback = recorder(InstallCallback.class, calls);
		new AppSearchListener(new ApkInstallQueue(app, callback), new appGroupBean(), app, callback)
				.onSuccess(200, new Gson().fromJson("{\"data\":[]}", AppQueryModel.class));
		assertEquals("[onError:String]", calls.toString());
	}
}
