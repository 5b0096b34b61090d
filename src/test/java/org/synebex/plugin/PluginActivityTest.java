package org.synebex.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.zenlavia.Bundle.Activity.BundleActivityLifecycleCallbacks;
import org.zenlavia.Bundle.Activity.RegActivityLifecycleCallbacks;
import org.zenlavia.Bundle.BundleControl;
import org.zenlavia.Bundle.StartDialog;
import org.zenlavia.app.FrameworkFactory;
import org.zenlavia.app.FrameworkInstance;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PluginActivityTest {

	private Application app;
	private FrameworkInstance framework;
	private BundleContext system;
	private Bundle plugin;

	@Before
	public void start() throws Exception {
		// A new process: the activity factory is made again for this framework.
		ReflectUtil.setField(LoadedApkFactory.class, "instance", null, null);
		app = RuntimeEnvironment.getApplication();
		framework = FrameworkFactory.getInstance().start(null, app);
		system = framework.getSystemBundleContext();
		File dir = Files.createTempDirectory("plugins").toFile();
		Map<String, String> h = PluginLifecycleTest.headers("acts", "1.0");
		h.put("Bundle-Activity", "testplugin.hello.HelloActivity");
		BundleControl control = (BundleControl) system.getService(system.getServiceReference(BundleControl.class.getName()));
		plugin = control.install(system, "file:" + PluginFiles.build(dir, "acts.apk", h).getPath(), null);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@After
	public void stop() {
		framework.shutdown();
	}

	private Object service(Class<?> type) {
		return system.getService(system.getServiceReference(type.getName()));
	}

	private ActivityController<Activity> launch() throws Exception {
		return launch(app, plugin);
	}

	/** Starts the plug-in activity from a host activity, as the platform would create it. */
	static ActivityController<Activity> launch(Application app, Bundle plugin) throws Exception {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		Intent intent = new Intent();
		intent.setClassName(app, "testplugin.hello.HelloActivity");
		host.startActivity(intent);
		assertEquals(LaunchActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(plugin.getBundleId() + "_RECEIVER_AND_ACTIVITY_testplugin.hello.HelloActivity_RECEIVER_AND_ACTIVITY_",
				intent.getAction());

		Activity activity = FrameworkHolder.oscar.getHookInstrumentation().newActivity(app.getClassLoader(),
				intent.getComponent().getClassName(), intent);
		assertEquals("testplugin.hello.HelloActivity", activity.getClass().getName());
		assertNull(intent.getAction());
		return ActivityController.of(activity, intent);
	}

	@Test
	public void anIntentKeptPastItsPluginsUninstallGivesTheProxyActivity() throws Exception {
		Intent intent = new Intent();
		intent.setClassName(app, "testplugin.hello.HelloActivity");
		Robolectric.buildActivity(Activity.class).setup().get().startActivity(intent);
		plugin.uninstall();
		Activity activity = FrameworkHolder.oscar.getHookInstrumentation().newActivity(app.getClassLoader(),
				intent.getComponent().getClassName(), intent);
		assertEquals(LaunchActivity.class, activity.getClass());
	}

	@Test
	public void aPluginActivityLaunchesThroughTheHostWithItsOwnContext() throws Exception {
		Activity activity = launch().setup().get();
		assertEquals(Bundle.ACTIVE, plugin.getState());
		assertTrue(activity.getBaseContext() instanceof PluginContext);
		assertEquals("acts", activity.getPackageName());
		assertSame(((BundleImpl) plugin).getPluginBundle().getCurrentModule().getClassLoader(),
				activity.getBaseContext().getClassLoader());
		assertNotNull(activity.getResources());
		assertNotNull(activity.getLayoutInflater().getFactory());
	}

	@Test
	public void lifecycleCallbacksHearThePluginActivityAndItsStateIsKept() throws Exception {
		final List<String> events = new ArrayList<String>();
		((RegActivityLifecycleCallbacks) service(RegActivityLifecycleCallbacks.class))
				.registerActivityLifecycleCallbacks(new BundleActivityLifecycleCallbacks() {
					public void onActivityStarting(Bundle bundle, String name) {
						events.add("starting " + name);
					}

					public void onActivityCreated(Activity a, android.os.Bundle s) {
						events.add("created");
					}

					public void onActivityStarted(Activity a) {
						events.add("started");
					}

					public void onActivityResumed(Activity a) {
						events.add("resumed");
					}

					public void onActivityPaused(Activity a) {
						events.add("paused");
					}

					public void onActivityStopped(Activity a) {
						events.add("stopped");
					}

					public void onActivitySaveInstanceState(Activity a, android.os.Bundle s) {
						events.add("saved");
					}

					public void onActivityDestroyed(Activity a) {
						events.add("destroyed");
					}
				});
		ActivityController<Activity> controller = launch().setup();
		controller.pause().stop().saveInstanceState(new android.os.Bundle()).destroy();
		assertEquals("[starting testplugin.hello.HelloActivity, created, started, resumed, paused, stopped, saved, destroyed]",
				events.subList(events.indexOf("starting testplugin.hello.HelloActivity"), events.size()).toString());

		// The saved-state stack comes back in the next run of the process.
		ActivityLifecycleManager nextRun = new ActivityLifecycleManager(FrameworkHolder.oscar);
		assertEquals("testplugin.hello.HelloActivity", nextRun.popLastActivityClass().getName());
	}

	@Test
	public void aDialogGetsTheBundlesViewFactory() throws Exception {
		launch().setup();
		Dialog dialog = new Dialog(app);
		((StartDialog) service(StartDialog.class)).StartDialog(
				((BundleImpl) plugin).getPluginBundle().getBundleContext(), dialog);
		assertSame(((BundleImpl) plugin).getPluginBundle().getCache(), dialog.getLayoutInflater().getFactory());
	}
}
