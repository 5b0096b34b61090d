package org.synebex.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.app.Notification;
import android.os.Looper;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.zenlavia.Bundle.BundleControl;
import org.zenlavia.Bundle.ClassHook;
import org.zenlavia.Bundle.ClassHookService;
import org.zenlavia.Bundle.ProxyInitApplication;
import org.zenlavia.Bundle.Theme.OnThemeChengeListener;
import org.zenlavia.Bundle.Theme.RegThemeChengeListener;
import org.zenlavia.Bundle.Theme.ThemeControl;
import org.zenlavia.Bundle.Throwable.ZenlaviaThrowable;
import org.zenlavia.Bundle.Throwable.ZenlaviaThrowableListener;
import org.zenlavia.app.FrameworkFactory;
import org.zenlavia.app.FrameworkInstance;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HostingServicesTest {

	private Application app;
	private FrameworkInstance framework;
	private BundleContext system;

	@Before
	public void start() throws Exception {
		app = RuntimeEnvironment.getApplication();
		framework = FrameworkFactory.getInstance().start(null, app);
		system = framework.getSystemBundleContext();
	}

	@After
	public void stop() {
		framework.shutdown();
	}

	private Object service(Class<?> type) {
		return system.getService(system.getServiceReference(type.getName()));
	}

	@Test
	public void settingAThemeStoresItAndTellsTheListeners() throws Exception {
		File dir = Files.createTempDirectory("plugins").toFile();
		Bundle theme = ((BundleControl) service(BundleControl.class)).install(system,
				"file:" + PluginFiles.build(dir, "theme.apk", PluginLifecycleTest.headers("theme", "1.0")).getPath(), null);
		shadowOf(Looper.getMainLooper()).idle();
		final List<String> heard = new ArrayList<String>();
		((RegThemeChengeListener) service(RegThemeChengeListener.class)).registerOnThemeListener(new OnThemeChengeListener() {
			@Override
			public void beforeChenge(Bundle from, int fromStyle, Bundle to, int toStyle) {
				heard.add("before " + from.getBundleId() + " " + to.getBundleId() + ":" + toStyle);
			}

			@Override
			public void afterChenged(Bundle now, int style) {
				heard.add("after " + now.getBundleId() + ":" + style);
			}
		});
		ThemeControl control = (ThemeControl) service(ThemeControl.class);
		assertEquals(0, control.currentTheme(system).getBundleId());
		assertTrue(control.setTheme(system, theme, 7));
		assertSame(theme, control.currentTheme(system));
		assertEquals("[before 0 " + theme.getBundleId() + ":7, after " + theme.getBundleId() + ":7]", heard.toString());
		assertTrue(control.setTheme(system, theme));
		for (int i = 0; i < 200 && theme.getState() != Bundle.ACTIVE; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(Bundle.ACTIVE, theme.getState());
	}

	@Test
	public void thePluginApplicationStandsInForTheProcessesOneAndGoesBack() throws Exception {
		Object thread = FrameworkHolder.oscar.getActivityThread();
		Object before = new FieldAccessor<Object>(thread, "mInitialApplication").get();
		Application plugin = Instrumentation.newApplication(Application.class, app);
		ProxyInitApplication hook = (ProxyInitApplication) service(ProxyInitApplication.class);
		assertTrue(hook.InAppliction(plugin));
		assertSame(plugin, new FieldAccessor<Object>(thread, "mInitialApplication").get());
		assertTrue(hook.OutAppliction());
		assertSame(before, new FieldAccessor<Object>(thread, "mInitialApplication").get());
	}

	@Test
	public void aThrowableOfTheMainThreadGroupReachesTheRegisteredListener() throws Exception {
		final List<Throwable> caught = new ArrayList<Throwable>();
		((ZenlaviaThrowableListener) service(ZenlaviaThrowableListener.class)).registerOnThrowableListener(new ZenlaviaThrowable() {
			@Override
			public void onThrowable(Throwable throwable) {
				caught.add(throwable);
			}
		});
		final RuntimeException boom = new RuntimeException("boom");
		Thread t = new Thread(new ExceptionThreadGroup("main", app), new Runnable() {
			@Override
			public void run() {
				throw boom;
			}
		});
		t.start();
		t.join();
		assertEquals(1, caught.size());
		assertSame(boom, caught.get(0));
	}

	@Test
	public void aClassHookAnswersItsNamesThroughTheHostsClassLoader() throws Exception {
		ClassHook hook = new ClassHook() {
			@Override
			public boolean isHandler(String name) {
				return name.equals("virtual.Greeter");
			}

			@Override
			public Class loadClass(String name) {
				return StringBuilder.class;
			}
		};
		ClassHookService hooks = (ClassHookService) service(ClassHookService.class);
		hooks.registerHook(system, hook);
		ClassLoader hostLoader = new PluginClassLoader(app, app.getClassLoader());
		assertSame(StringBuilder.class, hostLoader.loadClass("virtual.Greeter"));
		hooks.unregisterHook(system, hook);
		try {
			hostLoader.loadClass("virtual.Greeter");
			throw new AssertionError("an unhooked name loads nothing");
		} catch (ClassNotFoundException expected) {
		}
	}

	@Test
	public void aHookedCallThrowsTheTargetsOwnException() {
		Iterator<?> hooked = (Iterator<?>) ProxyFactory.create(Collections.emptyIterator(), new BaseHook() {
		});
		try {
			hooked.next();
			throw new AssertionError("nothing thrown");
		} catch (NoSuchElementException expected) {
		}
	}

	@Test
	public void theStartInstallsTheWebViewHook() {
		assertTrue(BaseManagerHook.handlers.get("createWebView") instanceof HookHost);
	}

	@Test
	public void permissionsAreAskedForOnlyWhenNotHeld() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_WIFI_STATE);
		final List<String> granted = new ArrayList<String>();
		final List<String> denied = new ArrayList<String>();
		PermissionCallback callback = new PermissionCallback() {
			@Override
			public void onPermissionGranted(String permission) {
				granted.add(permission);
			}

			@Override
			public void onPermissionDenied(String permission) {
				denied.add(permission);
			}
		};
		DeviceUtils.requestPermissions(activity, callback);
		assertEquals("[" + Manifest.permission.READ_PHONE_STATE + ", " + Manifest.permission.ACCESS_WIFI_STATE + "]",
				granted.toString());
		String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
		assertEquals(3, asked.length);

		DeviceUtils.dispatchPermissionResult(activity, 1, asked, new int[] { 0, -1, -1 }, callback);
		assertEquals(asked[0], granted.get(2));
		assertEquals(2, denied.size());
	}

	@Test
	public void aPluginsNotificationIsPolicedBeforeItReachesTheSystem() throws Exception {
		final List<Notification> forwarded = new ArrayList<Notification>();
		Object system = Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { Class.forName("android.app.INotificationManager") }, (proxy, method, args) -> {
					if (method.getName().equals("enqueueNotificationWithTag"))
						forwarded.add((Notification) args[4]);
					return null;
				});
		File dir = Files.createTempDirectory("plugins").toFile();
		Bundle plugin = ((BundleControl) service(BundleControl.class)).install(this.system,
				"file:" + PluginFiles.build(dir, "noisy.apk", PluginLifecycleTest.headers("noisy", "1.0")).getPath(), null);
		shadowOf(Looper.getMainLooper()).idle();
		NotificationManagerWrapper wrapper = new NotificationManagerWrapper(app, ((BundleImpl) plugin).getPluginBundle(),
				(android.app.INotificationManager) system);
		Notification noisy = new Notification();
		noisy.sound = android.net.Uri.parse("content://sounds/loud");
		wrapper.enqueueNotificationWithTag(app.getPackageName(), app.getPackageName(), null, 1, noisy, 0);
		assertEquals(1, forwarded.size());
		assertNull(forwarded.get(0).sound);
		assertEquals("custom sound Notification error", String.valueOf(forwarded.get(0).tickerText));
		assertEquals(app.getApplicationInfo().icon, forwarded.get(0).icon);

		Notification withAction = new Notification();
		withAction.actions = new Notification.Action[] { new Notification.Action(0x7f010001, "go", null) };
		wrapper.enqueueNotificationWithTag(app.getPackageName(), app.getPackageName(), null, 2, withAction, 0);
		wrapper.enqueueNotificationWithTag(app.getPackageName(), app.getPackageName(), null, 2, withAction, 0);
		assertEquals("posted again", 3, forwarded.size());
	}
}
