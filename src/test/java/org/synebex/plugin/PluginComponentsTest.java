package org.synebex.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.pm.ActivityInfo;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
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
import org.robolectric.android.controller.ContentProviderController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.zenlavia.Bundle.BundleControl;
import org.zenlavia.app.FrameworkFactory;
import org.zenlavia.app.FrameworkInstance;
import org.zenlavia.app.zenlaviaProvider;
import org.zenlavia.app.zenlaviaService;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PluginComponentsTest {

	private Application app;
	private FrameworkInstance framework;
	private BundleContext system;
	private Bundle plugin;

	@Before
	public void start() throws Exception {
		ReflectUtil.setField(LoadedApkFactory.class, "instance", null, null);
		System.clearProperty("testplugin.service");
		app = RuntimeEnvironment.getApplication();
		framework = FrameworkFactory.getInstance().start(null, app);
		system = framework.getSystemBundleContext();
		File dir = Files.createTempDirectory("plugins").toFile();
		Map<String, String> h = PluginLifecycleTest.headers("comps", "1.0");
		h.put("Bundle-Activity", "testplugin.hello.HelloActivity");
		h.put("Bundle-Service", "testplugin.hello.HelloService");
		h.put("Bundle-Receiver", "testplugin.hello.HelloReceiver");
		BundleControl control = (BundleControl) system.getService(system.getServiceReference(BundleControl.class.getName()));
		plugin = control.install(system, "file:" + PluginFiles.build(dir, "comps.apk", h, true).getPath(), null);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@After
	public void stop() {
		framework.shutdown();
	}

	@Test
	public void aPluginActivityGetsItsManifestThemeAndOrientation() throws Exception {
		Activity activity = PluginActivityTest.launch(app, plugin).setup().get();
		int theme = ((BundleImpl) plugin).getPluginBundle().getResourceHook().getResources()
				.getIdentifier("HelloTheme", "style", "testplugin.hello");
		assertTrue(theme != 0);
		assertEquals(theme, (int) shadowOf(activity).callGetThemeResId());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
	}

	@Test
	public void aPluginServiceRunsBehindTheHostService() throws Exception {
		Activity activity = PluginActivityTest.launch(app, plugin).setup().get();
		Intent intent = new Intent().setClassName("testplugin.hello", "testplugin.hello.HelloService").putExtra("word", "hi");
		activity.startService(intent);
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(zenlaviaService.class.getName(), started.getComponent().getClassName());
		assertEquals("testplugin.hello.HelloService", started.getStringExtra("apkplugservicename"));

		ServiceController<zenlaviaService> host = Robolectric.buildService(zenlaviaService.class, started);
		host.create().startCommand(0, 1);
		host.bind();
		host.unbind();
		assertEquals("create start:hi bind unbind destroy ", System.getProperty("testplugin.service"));
	}

	@Test
	public void aPluginsShortcutPointsAtTheHostUnlessItsIntentIsImplicit() throws Exception {
		Activity activity = PluginActivityTest.launch(app, plugin).setup().get();
		Intent explicit = new Intent().setClassName("testplugin.hello", "testplugin.hello.HelloActivity");
		Intent implicit = new Intent("testplugin.hello.OPEN");
		for (Intent target : new Intent[] { explicit, implicit })
			activity.sendBroadcast(new Intent("com.android.launcher.action.INSTALL_SHORTCUT")
					.putExtra("android.intent.extra.shortcut.INTENT", target));
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		Intent first = sent.get(sent.size() - 2).getParcelableExtra("android.intent.extra.shortcut.INTENT");
		assertEquals("testplugin.hello.HelloActivity", first.getStringExtra("zenlavia_shortcut_classname"));
		assertEquals(app.getPackageName(), first.getComponent().getPackageName());
		Intent second = sent.get(sent.size() - 1).getParcelableExtra("android.intent.extra.shortcut.INTENT");
		assertEquals("testplugin.hello.OPEN", second.getAction());
	}

	@Test
	public void aPluginProviderAnswersBehindTheHostProvider() throws Exception {
		AuthorityMapper mapper = (AuthorityMapper) system.getService(system.getServiceReference(AuthorityMapper.class.getName()));
		assertEquals("com.example.bundleservice1.apkplugprovider", mapper.mapAuthority("testplugin.hello"));
		assertEquals("other", mapper.mapAuthority("other"));

		// The platform routes the plug-in's authority to the host provider (Robolectric's resolver
		// does not), so the host provider is called as the platform would call it.
		zenlaviaProvider host = ContentProviderController.of(new zenlaviaProvider())
				.create("com.example.bundleservice1.apkplugprovider").get();
		Uri uri = Uri.parse("content://testplugin.hello/world");
		Cursor c = host.query(uri, null, null, null, null);
		assertTrue(c.moveToFirst());
		assertEquals("hello world", c.getString(0));
		assertEquals("vnd.android.cursor.item/hello", host.getType(uri));
		ContentValues values = new ContentValues();
		values.put("name", "x");
		assertEquals("content://testplugin.hello/world/x", host.insert(uri, values).toString());
		assertEquals(1, host.update(uri, values, null, null));
		assertEquals(1, host.delete(uri, null, null));
		assertEquals(-1, host.delete(Uri.parse("content://nobody/x"), null, null));
		String[] authorities = new FieldAccessor<String[]>(host, "mAuthorities").get();
		assertTrue(Arrays.asList(authorities).contains("testplugin.hello"));
	}

	@Test
	public void aPluginsContextAnswersWithItsOwnResources() throws Exception {
		android.content.res.Resources r = ((BundleImpl) plugin).getPluginBundle().getResourceHook().getResources();
		assertEquals("Hello from the plug-in", r.getString(r.getIdentifier("greeting", "string", "testplugin.hello")));
	}

	@Test
	public void aPluginReceiverGetsItsBroadcastWithThePluginContext() throws Exception {
		app.sendBroadcast(new Intent("testplugin.hello.PING"));
		for (int i = 0; i < 200 && plugin.getState() != Bundle.ACTIVE; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals("testplugin.hello.PING ResourceHook", System.getProperty("testplugin.receiver"));
		assertEquals(Bundle.ACTIVE, plugin.getState());
	}
}
