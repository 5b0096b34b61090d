package com.zenlavia.trust;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Looper;

import com.zenlavia.libmerge.common.MergeServeice;

import com.zenlavia.trust.common.listeners.OnCallDPBySLListener;
import com.zenlavia.trust.common.listeners.OnGetRPCInstanceListener;
import com.zenlavia.trust.common.listeners.OnInstallListener;
import com.zenlavia.trust.common.listeners.OnInstallSLPlugListener;
import com.zenlavia.trust.common.listeners.OnUpdataListener;
import com.zenlavia.trust.common.listeners.OnUpdateSLListener;
import com.zenlavia.trust.data.PlugInfo;
import com.zenlavia.trust.net.listeners.OnCheckVersionListener;
import com.zenlavia.trust.net.listeners.OnGetExtParaListener;
import com.zenlavia.trust.net.listeners.OnGetPlugInfoListener;
import com.zenlavia.trust.net.requests.CheckVersionRequest;
import com.zenlavia.trust.net.requests.GetExtParasRequest;
import com.zenlavia.trust.net.requests.GetPlugInfoRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.security.KeyPairGenerator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import io.sigpipe.jbsdiff.Diff;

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
import org.synebex.plugin.PluginFiles;
import org.zenlavia.Bundle.BundleControl;
import org.zenlavia.app.FrameworkFactory;
import org.zenlavia.app.FrameworkInstance;

import stand.in.PlugServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PlugManagerTest {

	private FrameworkInstance framework;
	private BundleContext system;
	private PlugServer server;
	private File folder;
	private PlugManager manager;

	@Before
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		framework = FrameworkFactory.getInstance().start(null, app);
		system = framework.getSystemBundleContext();
		folder = Files.createTempDirectory("served").toFile();
		server = new PlugServer(0, folder);
		System.setProperty("zenlavia.trust", server.base());
		KeyPairGenerator rsa = KeyPairGenerator.getInstance("RSA");
		rsa.initialize(1024);
		manager = PlugManager.getInstance();
		manager.init(app, system, Base64.getEncoder().encodeToString(rsa.generateKeyPair().getPublic().getEncoded()), false);
	}

	@After
	public void stop() {
		manager.onDestroy();
		server.stop();
		System.clearProperty("zenlavia.trust");
		framework.shutdown();
	}

	/** A plug-in file as the server serves it: hello-<version>.apk with its plug_id and short link. */
	private File serve(String version) throws Exception {
		Map<String, String> headers = org.synebex.plugin.PluginLifecycleTest.headers("hello", version);
		headers.put("plug_id", "hello");
		headers.put("Short-Links", server.base() + "sl/hello");
		headers.put("RPC-Processors", "rpc://hello/greeter=testplugin.hello.Greeter");
		headers.put("Dispatch-Processors", "dispatch://hello/echo=testplugin.hello.Echo");
		return PluginFiles.build(folder, "hello-" + version + ".apk", headers);
	}

	/** A listener of the given type that records each call as "method:arg,arg". */
	private static <T> T recorder(Class<T> type, final List<String> calls) {
		return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (proxy, method, args) -> {
			if (method.getDeclaringClass() == Object.class)
				return method.invoke(calls, args);
			StringBuilder sb = new StringBuilder(method.getName()).append(':');
			for (int i = 0; args != null && i < args.length; i++)
				sb.append(i == 0 ? "" : ",").append(describe(args[i]));
			calls.add(sb.toString());
			return null;
		}));
	}

	private static Object describe(Object arg) {
		if (arg instanceof List) {
			List<Object> described = new ArrayList<Object>();
			for (Object o : (List<?>) arg)
				described.add(describe(o));
			return described;
		}
		if (arg instanceof Object[])
			return Arrays.toString((Object[]) arg);
		return arg instanceof Bundle ? "bundle " + ((Bundle) arg).getVersion()
				: arg instanceof PlugInfo ? "plug " + ((PlugInfo) arg).getPlug_id() + " " + ((PlugInfo) arg).getVersion() : arg;
	}

	/** Runs the main looper until a call other than a progress report has come in. */
	private static String awaitResult(List<String> calls) throws InterruptedException {
		for (int i = 0; i < 1000; i++) {
			for (String call : new ArrayList<String>(calls))
				if (!call.startsWith("onDownloadProgress"))
					return call;
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		throw new AssertionError("no result: " + calls);
	}

	@Test
	public void versionsSearchAndExtraParametersComeFromTheServer() throws Exception {
		serve("1.0");
		serve("2.0");
		try (FileWriter w = new FileWriter(new File(folder, "extpara.properties"))) {
			w.write("channel=store\n");
		}
		List<String> calls = new ArrayList<String>();
		manager.checkPlugVersion(new CheckVersionRequest(Collections.singletonMap("hello", "1.0")),
				new OnCheckVersionListener() {
					public void onChecked(List<PlugInfo> plugInfos) {
						calls.add(plugInfos.size() + " " + plugInfos.get(0).getPlug_id() + " " + plugInfos.get(0).getVersion());
					}

					public void onUnChecked(int code, String message) {
						calls.add("unchecked " + code);
					}
				});
		assertEquals("1 hello 2.0", awaitResult(calls));

		calls.clear();
		manager.checkPlugVersion(new CheckVersionRequest(Collections.singletonMap("hello", "2.0")),
				recorder(OnCheckVersionListener.class, calls));
		assertTrue(awaitResult(calls), calls.get(0).startsWith("onUnChecked:" + OnCheckVersionListener.CHECK_NULL + ","));

		calls.clear();
		manager.getPlugInfo(new GetPlugInfoRequest(), recorder(OnGetPlugInfoListener.class, calls));
		assertEquals("onStart:[plug hello 2.0]", awaitResult(calls));

		calls.clear();
		manager.getExtParams(new GetExtParasRequest(), recorder(OnGetExtParaListener.class, calls));
		assertEquals("onSuccess:{channel=store}", awaitResult(calls));
	}

	@Test
	public void aReplyThatCannotBeReadIsReportedAsAFailure() throws Exception {
		System.setProperty("zenlavia.trust", server.base() + "files/");
		for (String name : new String[] { "update.json", "search.json" })
			Files.write(new File(folder, name).toPath(), "{\"return_code\":\"SUCCESS\"}".getBytes());
		List<String> calls = new ArrayList<String>();
		manager.checkPlugVersion(new CheckVersionRequest(Collections.singletonMap("hello", "1.0")),
				recorder(OnCheckVersionListener.class, calls));
		assertTrue(awaitResult(calls), calls.get(0).startsWith("onUnChecked:" + OnCheckVersionListener.CHECK_UNKOWN_EXP + ","));

		calls.clear();
		manager.getPlugInfo(new GetPlugInfoRequest(), recorder(OnGetPlugInfoListener.class, calls));
		assertTrue(awaitResult(calls), calls.get(0).startsWith("onFailure:"));
	}

	@Test
	public void aPlugInstallsFromTheServerAndItsDownloadIsReported() throws Exception {
		serve("2.0");
		PlugInfo info = new PlugInfo();
		info.setPlug_id("hello");
		info.setVersion("2.0");
		List<String> calls = new ArrayList<String>();
		manager.installPlug(info, recorder(OnInstallListener.class, calls));
		assertEquals("onInstallSuccess:bundle 2.0,plug hello 2.0", awaitResult(calls));
		assertTrue(calls.toString(), calls.get(0).startsWith("onDownloadProgress:" + server.base() + "files/hello-2.0.apk"));
		assertTrue(manager.getAllDownloadStates().contains(manager.queryDownloadState(server.base() + "files/hello-2.0.apk")));
		for (int i = 0; i < 100 && server.reports.size() < 2; i++)
			Thread.sleep(20);
		assertEquals("SUCCESS", server.reports.get(server.reports.size() - 1).get("status"));

		calls.clear();
		manager.installPlug(info, recorder(OnInstallListener.class, calls));
		assertEquals("the installed plug is answered at once", "onInstallSuccess:bundle 2.0,plug hello 2.0", awaitResult(calls));
	}

	@Test
	public void aPlugBundledInTheAssetsInstalls() throws Exception {
		File apk = serve("1.0");
		File bundled = new File(folder, "bundled.zip");
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(bundled))) {
			zip.putNextEntry(new ZipEntry("assets/pl/plugin.json"));
			zip.write("{\"file\": \"hello-1.0.apk\"}".getBytes("UTF-8"));
			zip.putNextEntry(new ZipEntry("assets/pl/hello-1.0.apk"));
			zip.write(Files.readAllBytes(apk.toPath()));
		}
		AssetManager assets = RuntimeEnvironment.getApplication().getAssets();
		AssetManager.class.getMethod("addAssetPath", String.class).invoke(assets, bundled.getPath());
		List<String> calls = new ArrayList<String>();
		manager.installAssets("pl", "plugin.json", recorder(OnInstallListener.class, calls));
		assertEquals("onInstallSuccess:bundle 1.0,null", awaitResult(calls));
	}

	@Test
	public void anInstalledPlugUpdatesToTheServersNewerVersion() throws Exception {
		File old = serve("1.0");
		BundleControl control = (BundleControl) system.getService(system.getServiceReference(BundleControl.class.getName()));
		Bundle installed = control.install(system, "file:" + old.getPath(), null);
		shadowOf(Looper.getMainLooper()).idle();
		List<String> calls = new ArrayList<String>();
		manager.updatePlug(installed, recorder(OnUpdataListener.class, calls));
		assertTrue(awaitResult(calls), calls.get(0).startsWith("onUpdataFailuer:1,null,"));

		serve("2.0");
		calls.clear();
		manager.updatePlug(installed, recorder(OnUpdataListener.class, calls));
		assertEquals("onUpdataSuccess:bundle 2.0,plug hello 2.0", awaitResult(calls));
		assertEquals("2.0", installed.getVersion());
	}

	@Test
	public void anInstalledPlugUpdatesFromTheServersPatchWithoutTheFullFile() throws Exception {
		File old = serve("1.0");
		try (OutputStream out = new FileOutputStream(new File(folder, "hello-1.0-2.0.patch"))) {
			Diff.diff(Files.readAllBytes(old.toPath()), Files.readAllBytes(serve("2.0").toPath()), out);
		}
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MergeServeice.class),
				Robolectric.buildService(MergeServeice.class).create().get().onBind(new Intent()));
		BundleControl control = (BundleControl) system.getService(system.getServiceReference(BundleControl.class.getName()));
		Bundle installed = control.install(system, "file:" + old.getPath(), null);
		shadowOf(Looper.getMainLooper()).idle();
		List<String> calls = new ArrayList<String>();
		manager.updatePlug(installed, recorder(OnUpdataListener.class, calls));
		assertEquals("onUpdataSuccess:bundle 2.0,plug hello 2.0", awaitResult(calls));
		assertTrue(calls.toString(), calls.get(0).startsWith("onDownloadProgress:" + server.base() + "files/hello-1.0-2.0.patch"));
		assertFalse("the full file is not fetched: " + calls, calls.toString().contains("hello-2.0.apk"));
	}

	@Test
	public void aShortLinkInstallsOnceAndUpdates() throws Exception {
		serve("1.0");
		String link = server.base() + "sl/hello";
		assertNull(manager.checkLocalShortLinkPlug(link));
		List<String> calls = new ArrayList<String>();
		manager.installPlugFromShortLink(link, recorder(OnInstallSLPlugListener.class, calls));
		assertEquals("onInstallSuccess:bundle 1.0", awaitResult(calls));
		Bundle installed = manager.checkLocalShortLinkPlug(link);
		assertNotNull(installed);

		calls.clear();
		manager.installPlugFromShortLink(link, recorder(OnInstallSLPlugListener.class, calls));
		assertTrue(awaitResult(calls), calls.get(0).startsWith("onInstallFailuer:3,"));

		serve("2.0");
		calls.clear();
		manager.updatePlugByShortLink(link, recorder(OnUpdateSLListener.class, calls));
		assertEquals("onUpdataSuccess:bundle 2.0", awaitResult(calls));
		assertSame(installed, manager.checkLocalShortLinkPlug(link));
	}

	/** The caller's view of the plug-in's Greeter. */
	public interface Greeting {
		String greet(String name);
	}

	/** Greets the name with the instance it gets, or records why it got none. */
	private static OnGetRPCInstanceListener<Greeting> greeter(final List<String> calls, final String name) {
		return new OnGetRPCInstanceListener<Greeting>() {
			public void onDownloadProgress(String url, String path, long done, long total) {
			}

			public void onInstallSuccess(Bundle bundle) {
			}

			public void onFail(String kind, String message) {
				calls.add(kind + " " + message);
			}

			public void onGetRPCSuccess(Greeting greeting) {
				calls.add(greeting.greet(name));
			}
		};
	}

	@Test
	public void aShortLinkPlugsProcessorsAreReachedOnceItIsThere() throws Exception {
		serve("1.0");
		String link = server.base() + "sl/hello";
		final List<String> calls = new ArrayList<String>();
		manager.getRPCInstanceByShortLink(link, "rpc://hello/greeter", Greeting.class, greeter(calls, "ann"));
		assertEquals("hello ann", awaitResult(calls));

		calls.clear();
		manager.getRPCInstanceByShortLink(link, "rpc://hello/greeter", Greeting.class, greeter(calls, "bob"));
		assertEquals("an installed plug's instance is had too", "hello bob", awaitResult(calls));

		calls.clear();
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("word", "hi");
		manager.callDispatchWithShortLink(link, "dispatch://hello/echo", params, recorder(OnCallDPBySLListener.class, calls));
		for (int i = 0; i < 500 && calls.size() < 2; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals("onDispatcherReply:dispatch://hello/echo,[echo hi]", calls.get(calls.size() - 1));
	}
}
