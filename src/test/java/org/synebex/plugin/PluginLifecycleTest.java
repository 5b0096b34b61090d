package org.synebex.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.BundleEvent;
import org.osgi.framework.BundleListener;
import org.osgi.framework.ServiceReference;
import org.osgi.framework.StartCallback;
import org.osgi.framework.SynchronousBundleListener;
import org.osgi.service.packageadmin.PackageAdmin;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.zenlavia.Bundle.BundleControl;
import org.zenlavia.Bundle.ProxyOSGIObject;
import org.zenlavia.Bundle.installCallback;
import org.zenlavia.app.FrameworkFactory;
import org.zenlavia.app.FrameworkInstance;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PluginLifecycleTest {

	private Application app;
	private File dir;
	private FrameworkInstance framework;
	private BundleContext system;
	private BundleControl control;
	private final List<Integer> codes = new ArrayList<Integer>();
	private final installCallback recorder = new installCallback() {
		@Override
		public void callback(int code, Bundle bundle) {
			codes.add(code);
		}
	};

	@Before
	public void start() throws Exception {
		app = RuntimeEnvironment.getApplication();
		dir = Files.createTempDirectory("plugins").toFile();
		framework = FrameworkFactory.getInstance().start(null, app);
		system = framework.getSystemBundleContext();
		control = (BundleControl) system.getService(system.getServiceReference(BundleControl.class.getName()));
	}

	@After
	public void stop() {
		org.synebex.plugin.Config.setMode(9);
		framework.shutdown();
	}

	public static Map<String, String> headers(String name, String version) {
		Map<String, String> h = new LinkedHashMap<String, String>();
		if (name != null)
			h.put("Bundle-SymbolicName", name);
		if (version != null)
			h.put("Bundle-Version", version);
		h.put("Bundle-Activator", "testplugin.hello.Activator");
		return h;
	}

	private String plugin(String name, String version) throws Exception {
		return "file:" + PluginFiles.build(dir, name + "-" + version + ".apk", headers(name, version)).getPath();
	}

	private Bundle install(String location) throws Exception {
		Bundle b = control.install(system, location, recorder);
		idle();
		return b;
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the bundle's start has been reported. */
	private static void awaitStart(final List<String> outcome) throws InterruptedException {
		for (int i = 0; i < 200 && outcome.isEmpty(); i++) {
			Thread.sleep(10);
			idle();
		}
	}

	private List<String> start(Bundle b) throws Exception {
		final List<String> outcome = new ArrayList<String>();
		((BundleImpl) b).start(new StartCallback() {
			@Override
			public void onSuccess(Bundle bundle) {
				outcome.add("success");
			}

			@Override
			public void onFail(Bundle bundle, Throwable throwable) {
				outcome.add("fail");
			}
		});
		awaitStart(outcome);
		return outcome;
	}

	@Test
	public void aPluginInstallsStartsOffersAServiceAndStops() throws Exception {
		final List<String> sync = new ArrayList<String>();
		final List<String> async = new ArrayList<String>();
		system.addBundleListener(new SynchronousBundleListener() {
			@Override
			public void bundleChanged(BundleEvent event) {
				sync.add(event.getType() + ":" + event.getBundle().getSymbolicName());
			}
		});
		system.addBundleListener(new BundleListener() {
			@Override
			public void bundleChanged(BundleEvent event) {
				async.add(event.getType() + ":" + event.getBundle().getSymbolicName());
			}
		});

		Bundle b = install(plugin("hello", "1.0.0"));
		assertEquals("[7]", codes.toString());
		assertEquals(Bundle.INSTALLED, b.getState());
		assertEquals("[1:hello]", sync.toString());
		assertEquals("[1:hello]", async.toString());

		assertEquals("[success]", start(b).toString());
		assertEquals(Bundle.ACTIVE, b.getState());
		assertEquals("1", System.getProperty("testplugin.hello.starts"));
		assertTrue(sync.contains(BundleEvent.STARTED + ":hello"));

		ServiceReference ref = system.getServiceReference("hello.Greeting");
		Callable<?> greeting = (Callable<?>) system.getService(ref);
		assertEquals("hello from hello 1.0.0", greeting.call());
		ProxyOSGIObject lookup = (ProxyOSGIObject) system.getService(system.getServiceReference(ProxyOSGIObject.class.getName()));
		assertSame(b, lookup.getBundleByObject(greeting));

		b.stop();
		assertEquals("1", System.getProperty("testplugin.hello.stops"));
		assertEquals(Bundle.RESOLVED, b.getState());
		assertNull(system.getServiceReference("hello.Greeting"));
		assertTrue(sync.contains(BundleEvent.STOPPED + ":hello"));
	}

	@Test
	public void anUninstalledPluginLeavesTheFrameworkAndItsFileInstallsAnew() throws Exception {
		String file = plugin("gone", "1.0.0");
		Bundle b = install(file);
		assertEquals("[success]", start(b).toString());
		b.uninstall();
		assertEquals(Bundle.UNINSTALLED, b.getState());
		assertNull(system.getServiceReference("hello.Greeting"));
		assertEquals(1, system.getBundles().length);
		((PackageAdmin) system.getService(system.getServiceReference(PackageAdmin.class.getName()))).refreshPackages(new Bundle[] { b });
		install(file);
		assertEquals("[7, 7]", codes.toString());
	}

	@Test
	public void installCodesTellNewUpdatedSameOlderAndBadFiles() throws Exception {
		Bundle b = install(plugin("codes", "1.1.0"));
		install(plugin("codes", "1.1.0"));
		install(plugin("codes", "1.0.0"));
		install(plugin("codes", "1.x"));
		assertNull(install("file:" + PluginFiles.build(dir, "noname.apk", headers(null, "1.0")).getPath()));
		Bundle updated = install(plugin("codes", "1.2.0"));
		assertEquals("[7, 3, 1, 2, 0, 5]", codes.toString());
		assertSame(b, updated);
		assertEquals("1.2.0", updated.getVersion());
		assertEquals(2, system.getBundles().length);
	}

	@Test
	public void aTwentyFirstPluginIsRefused() throws Exception {
		for (int i = 1; i <= 20; i++)
			assertNotNull(install(plugin("p" + i, "1.0")));
		assertNull(install(plugin("p21", "1.0")));
		assertEquals(8, (int) codes.get(codes.size() - 1));
		assertEquals(21, system.getBundles().length);
	}

	@Test
	public void bundleManifestReadsTheHeadersOfAFile() throws Exception {
		Map m = control.BundleManifest(system, plugin("manifest", "2.0"));
		assertEquals("manifest", m.get("Bundle-SymbolicName"));
		assertEquals("2.0", m.get("bundle-version"));
	}

	@Test
	public void anActivatorThatCannotLoadFailsTheStart() throws Exception {
		Map<String, String> h = headers("broken", "1.0");
		h.put("Bundle-Activator", "testplugin.hello.Missing");
		Bundle b = install("file:" + PluginFiles.build(dir, "broken.apk", h).getPath());
		assertEquals("[fail]", start(b).toString());
		assertEquals(Bundle.RESOLVED, b.getState());
	}

	@Test
	public void aPluginStopsWithItsLastActivityUnlessItRunsInTheBackground() throws Exception {
		org.synebex.plugin.Config.setMode(0);
		Bundle plain = install(plugin("plain", "1.0"));
		Map<String, String> h = headers("background", "1.0");
		h.put("Runing-Background", "true");
		Bundle background = install("file:" + PluginFiles.build(dir, "background.apk", h).getPath());
		start(plain);
		start(background);
		for (Bundle b : new Bundle[] { plain, background }) {
			Activity a = Robolectric.buildActivity(Activity.class).get();
			((BundleImpl) b).registerActivity(a);
			((BundleImpl) b).unregisterActivity(a);
		}
		assertEquals(Bundle.RESOLVED, plain.getState());
		assertEquals(Bundle.ACTIVE, background.getState());
	}
}
