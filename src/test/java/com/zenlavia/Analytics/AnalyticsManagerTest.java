package com.zenlavia.Analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.example.bundleservice1.ProxyApplication;
import com.zenlavia.Analytics.Event.Event;
import com.zenlavia.Analytics.Imp.AnalyticsManager;
import com.zenlavia.AppUpdate.AppUpdateAgent;
import com.zenlavia.CloudService.ZenlaviaCloudAgent;
import com.zenlavia.Feedback.ZenlaviaFeedbackAgent;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.synebex.plugin.PluginFiles;
import org.synebex.plugin.PluginLifecycleTest;
import org.synebex.plugin.ReflectUtil;
import org.zenlavia.Bundle.BundleControl;

/** The analytics manager, and the agents that reach another plug-in's services, in the program. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsManagerTest {

	/** A caller's own event. */
	static class Click extends Event {
		private static final long serialVersionUID = 1L;

		Click(String name) {
			super(name);
		}
	}

	private ProxyApplication app;
	private BundleContext system;

	@Before
	public void start() {
		System.setProperty("zenlavia.cloud", "http://127.0.0.1:9/");
		app = (ProxyApplication) RuntimeEnvironment.getApplication();
		system = app.getFrameworkInstance().getSystemBundleContext();
	}

	@After
	public void stop() {
		System.clearProperty("zenlavia.cloud");
		app.getFrameworkInstance().shutdown();
		ReflectUtil.setField(ZenlaviaCloudAgent.class, "_instance", null, null);
	}

	@Test
	public void eventsAreKeptAcrossRunsAndASessionContinuesWithinItsWindow() throws Exception {
		AnalyticsManager first = new AnalyticsManager(system);
		String session = AnalyticsManager.getSession_id();
		assertNotNull("the first run makes a session", session);
		Click click = new Click("open");
		first.addEvent(click);

		// The next run: a new process knows no session until the manager reads it back.
		ReflectUtil.setField(AnalyticsManager.class, "session_id", null, null);
		AnalyticsManager next = new AnalyticsManager(system);
		assertEquals("within the window the session continues", session, AnalyticsManager.getSession_id());
		Event found = next.getEvent(click.getEventid());
		assertNotNull("the event is found again in the next run", found);
		assertEquals(session, found.getSessionid());

		app.getSharedPreferences("ZENLAVIA_Analytics_session_ID_savetime", Context.MODE_PRIVATE).edit()
				.putLong("session_save_time", System.currentTimeMillis() - 60 * 1000L).commit();
		Thread.sleep(1100);
		new AnalyticsManager(system);
		assertNotEquals("after the window a new session starts", session, AnalyticsManager.getSession_id());
	}

	@Test
	public void theUpdateAndFeedbackAgentsReachThePluginThatOffersTheServices() throws Exception {
		System.clearProperty("standin.services.calls");
		AppUpdateAgent.getInstance(system).update(app);
		assertNull("no plug-in, no call", System.getProperty("standin.services.calls"));

		Map<String, String> headers = PluginLifecycleTest.headers("services", "1.0");
		headers.put("Bundle-Activator", "standin.services.ServicesPlugin");
		File file = PluginFiles.build(Files.createTempDirectory("services").toFile(), "services.apk", headers);
		BundleControl control = (BundleControl) system.getService(system.getServiceReference(BundleControl.class.getName()));
		Bundle plugin = control.install(system, "file:" + file.getPath(), null);
		shadowOf(Looper.getMainLooper()).idle();
		plugin.start();
		for (int i = 0; i < 200 && plugin.getState() != Bundle.ACTIVE; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}

		AppUpdateAgent.getInstance(system).setUpdateOnlyWifi(true);
		AppUpdateAgent.getInstance(system).update(app);
		ZenlaviaFeedbackAgent.getInstance(system).sync();
		ZenlaviaFeedbackAgent.getInstance(system).startFeedbackActivity();
		assertEquals("onlyWifi true,update,sync,feedback", System.getProperty("standin.services.calls"));
	}
}
