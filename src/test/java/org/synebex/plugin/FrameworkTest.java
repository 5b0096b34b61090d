package org.synebex.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.FrameworkEvent;
import org.osgi.framework.FrameworkListener;
import org.osgi.framework.ServiceEvent;
import org.osgi.framework.ServiceListener;
import org.osgi.framework.ServiceReference;
import org.osgi.framework.ServiceRegistration;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.zenlavia.Bundle.BundleControl;
import org.zenlavia.Bundle.ProxyOSGIObject;
import org.zenlavia.Bundle.ProxyZenlaviaConfig;
import org.zenlavia.Bundle.StartActivity;
import org.zenlavia.Bundle.Activity.RegActivityLifecycleCallbacks;
import org.zenlavia.Bundle.Throwable.LoggerService;
import org.zenlavia.Bundle.Throwable.LoggerServiceListener;
import org.zenlavia.app.AsyncCallBack;
import org.zenlavia.app.FrameworkFactory;
import org.zenlavia.app.FrameworkInstance;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FrameworkTest {

	private Application app;
	private FrameworkInstance framework;
	private BundleContext system;

	@After
	public void stop() {
		framework.shutdown();
	}

	@Before
	public void start() throws Exception {
		app = RuntimeEnvironment.getApplication();
		framework = FrameworkFactory.getInstance().start(null, app);
		system = framework.getSystemBundleContext();
	}

	private Object service(String name) {
		ServiceReference ref = system.getServiceReference(name);
		return ref == null ? null : system.getService(ref);
	}

	@Test
	public void startGivesARunningFrameworkAndShutdownStopsIt() {
		assertEquals(Bundle.ACTIVE, framework.getFrameworkStatus());
		Bundle systemBundle = framework.getSystemBundle();
		assertEquals(0, systemBundle.getBundleId());
		assertEquals(Bundle.ACTIVE, systemBundle.getState());
		assertSame(app, system.getAndroidContext());
		assertSame(framework, FrameworkFactory.getInstance().getFrame());

		framework.shutdown();
		assertEquals(Bundle.RESOLVED, framework.getFrameworkStatus());
		assertNull(system.getServiceReference(BundleControl.class.getName()));
	}

	@Test
	public void systemServicesAnswerWhenLookedUpByName() {
		ProxyZenlaviaConfig config = (ProxyZenlaviaConfig) service(ProxyZenlaviaConfig.class.getName());
		assertEquals("3.9.1", config.Version());
		assertTrue(config.InitSuccess());
		ProxyOSGIObject lookup = (ProxyOSGIObject) service(ProxyOSGIObject.class.getName());
		assertEquals(0, lookup.getBundleByObject(new Object()).getBundleId());
		assertSame(framework.getSystemBundle(), ((FrameworkInstance) service(FrameworkInstance.class.getName())).getSystemBundle());
		for (String name : new String[] { BundleControl.class.getName(), ClassLookup.class.getName(),
				PluginRegistry.class.getName(), LoggerService.class.getName(), ContextService.class.getName(),
				PluginNameService.class.getName(), StartActivity.class.getName(),
				RegActivityLifecycleCallbacks.class.getName() })
			assertNotNull(name, service(name));
	}

	@Test
	public void servicesAreCountedPerUserAndListenersSeeTheirLife() {
		final List<Integer> events = new ArrayList<Integer>();
		system.addServiceListener(new ServiceListener() {
			@Override
			public void serviceChanged(ServiceEvent event) {
				events.add(event.getType());
			}
		});
		Object impl = new Object();
		ServiceRegistration reg = system.registerService("test.Service", impl, null);
		ServiceReference ref = system.getServiceReference("test.Service");
		assertSame(impl, system.getService(ref));
		assertSame(impl, system.getService(ref));
		assertTrue(system.ungetService(ref));
		assertTrue(system.ungetService(ref));
		assertTrue("released twice, the bundle no longer uses it", !system.ungetService(ref));
		reg.unregister();
		assertNull(system.getServiceReference("test.Service"));
		assertNull(system.getService(ref));
		assertEquals(2, events.size());
		assertEquals(ServiceEvent.REGISTERED, (int) events.get(0));
		assertEquals(ServiceEvent.UNREGISTERING, (int) events.get(1));
	}

	@Test
	public void frameworkListenersGetTheStartOnTheMainThread() {
		final List<Integer> events = new ArrayList<Integer>();
		system.addFrameworkListener(new FrameworkListener() {
			@Override
			public void frameworkEvent(FrameworkEvent event) {
				events.add(event.getType());
			}
		});
		assertTrue(events.isEmpty());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, events.size());
		assertEquals(FrameworkEvent.STARTED, (int) events.get(0));
	}

	@Test
	public void aLogLineReachesTheListenerOfItsTag() {
		final List<String> got = new ArrayList<String>();
		LoggerServiceListener hub = (LoggerServiceListener) service(LoggerServiceListener.class.getName());
		LoggerService listener = new LoggerService() {
			@Override
			public void logger(String tag, String session, int level, String message, String log) {
				got.add(tag + "|" + level + "|" + message);
			}

			@Override
			public void logger(String tag, String session, int level, Throwable t, String log) {
				got.add(tag + "|" + level + "|" + t.getMessage());
			}
		};
		hub.registerOnLoggerListener(system, "mytag", listener);
		new Logger("mytag", 6).log(2, "hello", "where");
		new Logger("other", 6).log(2, "not mine", "where");
		new Logger("mytag", 6).log(3, new RuntimeException("boom"), "where");
		hub.unregisterOnLoggerListener(system, "mytag", listener);
		new Logger("mytag", 6).log(2, "after", "where");
		assertEquals(2, got.size());
		assertEquals("mytag|2|hello", got.get(0));
		assertEquals("mytag|3|boom", got.get(1));
	}

	@Test
	public void theAsyncStartReportsOnTheMainLooper() throws Exception {
		final List<Object> results = new ArrayList<Object>();
		org.synebex.PluginFramework pf = new org.synebex.PluginFramework();
		pf.start(null, app, null, app.getResources().getDisplayMetrics(), new AsyncCallBack() {
			@Override
			public void success(Object result) {
				results.add(result);
			}
		});
		assertTrue(results.isEmpty());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, results.size());
		assertEquals(Bundle.ACTIVE, ((FrameworkInstance) results.get(0)).getFrameworkStatus());
		pf.shutdown();
	}
}
