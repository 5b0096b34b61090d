package org.synebex.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import org.bramevo.moduleloader.MyApplication;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.service.packageadmin.PackageAdmin;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.zenlavia.Bundle.BundleControl;
import org.zenlavia.Bundle.StartActivity;
import org.zenlavia.app.FrameworkFactory;
import org.zenlavia.app.FrameworkInstance;
import org.zenlavia.app.PropertyInstance;

@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class PluginUpdateAndLookupTest {

	private MyApplication app;
	private File dir;
	private FrameworkInstance framework;
	private BundleContext system;

	@After
	public void stop() {
		framework.shutdown();
	}

	@Before
	public void start() throws Exception {
		app = (MyApplication) RuntimeEnvironment.getApplication();
		dir = Files.createTempDirectory("plugins").toFile();
		startFramework(null);
	}

	private void startFramework(PropertyInstance property) throws Exception {
		framework = FrameworkFactory.getInstance().start(property, app);
		system = framework.getSystemBundleContext();
		idle();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private Object service(Class<?> type) {
		return system.getService(system.getServiceReference(type.getName()));
	}

	private String plugin(String name, String version) throws Exception {
		Map<String, String> h = PluginLifecycleTest.headers(name, version);
		h.put("Bundle-Activity", "testplugin.hello.HelloActivity");
		h.put("Bundle-Service", "testplugin.hello.Activator");
		return "file:" + PluginFiles.build(dir, name + "-" + version + ".apk", h).getPath();
	}

	private Bundle install(String location) throws Exception {
		Bundle b = ((BundleControl) service(BundleControl.class)).install(system, location, null);
		idle();
		return b;
	}

	private Bundle installAndStart(String location) throws Exception {
		Bundle b = install(location);
		b.start();
		for (int i = 0; i < 200 && b.getState() != Bundle.ACTIVE; i++) {
			Thread.sleep(10);
			idle();
		}
		assertEquals(Bundle.ACTIVE, b.getState());
		return b;
	}

	private Class<?> activityClass() {
		return ((ClassLookup) service(ClassLookup.class)).findClassByName("testplugin.hello.HelloActivity");
	}

	@Test
	public void updateAndUninstallReachTheClassLookups() throws Exception {
		Bundle b = install(plugin("look", "1.0"));
		Class<?> first = activityClass();
		assertNotNull(first);
		PluginRegistry registry = (PluginRegistry) service(PluginRegistry.class);
		assertNotNull(registry.findClass("testplugin.hello.Activator"));
		assertNotNull(registry.findServiceEntry("testplugin.hello.Activator"));

		install(plugin("look", "2.0"));
		Class<?> second = activityClass();
		assertNotNull(second);
		assertNotSame(first, second);
		assertNotNull(registry.findClassIn(Long.toString(b.getBundleId()), "testplugin.hello.Activator"));

		b.uninstall();
		assertNull(activityClass());
		assertNull(registry.findClass("testplugin.hello.Activator"));
		assertNull(system.getBundle(b.getBundleId()));
	}

	@Test
	public void aRefreshRestartsAnActiveBundleOnNewCode() throws Exception {
		Bundle b = installAndStart(plugin("fresh", "1.0"));
		ClassLoader before = ((BundleImpl) b).getPluginBundle().getCurrentModule().getClassLoader();
		((PackageAdmin) service(PackageAdmin.class)).refreshPackages(new Bundle[] { b });
		for (int i = 0; i < 200 && b.getState() != Bundle.ACTIVE; i++) {
			Thread.sleep(10);
			idle();
		}
		assertEquals(Bundle.ACTIVE, b.getState());
		assertNotSame(before, ((BundleImpl) b).getPluginBundle().getCurrentModule().getClassLoader());
		assertEquals("2", System.getProperty("testplugin.fresh.starts"));
	}

	@Test
	public void aRestartBringsBackThePluginsAsTheyWere() throws Exception {
		Bundle active = installAndStart(plugin("kept", "1.0"));
		Bundle installed = install(plugin("idle", "1.0"));
		framework.shutdown();

		startFramework(null);
		for (int i = 0; i < 200 && system.getBundle(active.getBundleId()).getState() != Bundle.ACTIVE; i++) {
			Thread.sleep(10);
			idle();
		}
		assertEquals(Bundle.ACTIVE, system.getBundle(active.getBundleId()).getState());
		assertEquals(Bundle.INSTALLED, system.getBundle(installed.getBundleId()).getState());
		assertNotNull(activityClass());
		assertNotNull(system.getServiceReference("hello.Greeting"));
	}

	@Test
	public void theHostsListsInstallAndStartPluginsAtStartUp() throws Exception {
		framework.shutdown();
		final String auto = plugin("autoinstalled", "1.0").substring(5);
		final String started = plugin("autostarted", "1.0").substring(5);
		startFramework(new PropertyInstance() {
			@Override
			public String[] AutoInstall() {
				return new String[] { auto };
			}

			@Override
			public String[] AutoStart() {
				return new String[] { started };
			}
		});
		BundleImpl a = FrameworkHolder.oscar.findBundle("autoinstalled");
		BundleImpl s = FrameworkHolder.oscar.findBundle("autostarted");
		for (int i = 0; i < 200 && s.getState() != Bundle.ACTIVE; i++) {
			Thread.sleep(10);
			idle();
		}
		assertEquals(Bundle.INSTALLED, a.getState());
		assertEquals(Bundle.ACTIVE, s.getState());
	}

	@Test
	public void theHostsClassLoaderGivesTheRecordedPluginActivityForTheLaunchActivity() throws Exception {
		Bundle b = installAndStart(plugin("launch", "1.0"));
		StartActivity starter = (StartActivity) service(StartActivity.class);
		Intent intent = new Intent();
		intent.setComponent(new ComponentName(app, "testplugin.hello.HelloActivity"));
		starter.StartActivity(((BundleImpl) b).getPluginBundle().getBundleContext(), intent);

		assertEquals(LaunchActivity.class.getName(), intent.getComponent().getClassName());
		// The loader the platform reads from the app's context (Robolectric's own getClassLoader()
		// answers its sandbox loader instead).
		ClassLoader appLoader = new FieldAccessor<ClassLoader>(app.getBaseContext(), "mClassLoader").get();
		assertSame(activityClass(), appLoader.loadClass(LaunchActivity.class.getName()));
		assertSame(String.class, appLoader.loadClass("java.lang.String"));

		Intent implicit = new Intent(Intent.ACTION_VIEW);
		starter.StartActivity(((BundleImpl) b).getPluginBundle().getBundleContext(), implicit);
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, implicit.getFlags());
	}
}
