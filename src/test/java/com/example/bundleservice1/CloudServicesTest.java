package com.example.bundleservice1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Environment;
import android.os.Looper;

import com.zenlavia.CloudService.AppPlugVar.AppPlugVarCallBack;
import com.zenlavia.CloudService.SearchApp.AppSearchCallBack;
import com.zenlavia.CloudService.ZenlaviaCloudAgent;
import com.zenlavia.CloudService.bean.appGroupBean;
import com.zenlavia.CloudService.bean.appSearchBean;
import com.zenlavia.CloudService.bean.updateAppBean;
import com.zenlavia.CloudService.bean.updateAppInfo;
import com.zenlavia.CloudService.download.AppDownloadCallBack;
import com.zenlavia.CloudService.download.AppURLCallBack;
import com.zenlavia.CloudService.model.AppQueryModel;
import com.zenlavia.CloudService.model.appModel;
import com.zenlavia.CloudService.update.updateCallBack;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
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
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.synebex.ads.Md5Util;
import org.synebex.ads.ServerConfig;
import org.synebex.ads.VoucherManager;
import org.synebex.plugin.PluginFiles;
import org.synebex.plugin.ReflectUtil;
import org.synebex.plugin.PluginLifecycleTest;

import stand.in.CloudServer;

/** The cloud services as the program starts them, against the stand-in cloud server. */
@RunWith(RobolectricTestRunner.class)
public class CloudServicesTest {

	private ProxyApplication app;
	private CloudServer server;
	private File folder;
	private ZenlaviaCloudAgent agent;

	@Before
	public void start() throws Exception {
		app = (ProxyApplication) RuntimeEnvironment.getApplication();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(app, MainActivity.class);
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
		folder = Files.createTempDirectory("cloud").toFile();
		server = new CloudServer(0, folder);
		System.setProperty("zenlavia.cloud", server.base());
		System.setProperty("zenlavia.cloud.backup", server.base());
		System.setProperty("zenlavia.home", "http://127.0.0.1:9/");
		agent = ZenlaviaCloudAgent.getInstance(null);
		ReflectUtil.setField(VoucherManager.class, "voucher", null, null);
	}

	@After
	public void stop() {
		server.stop();
		for (String p : new String[] { "zenlavia.cloud", "zenlavia.cloud.backup", "zenlavia.home" })
			System.clearProperty(p);
		app.getFrameworkInstance().shutdown();
		// The agent keeps the first framework it is given; the next test's program starts anew.
		ReflectUtil.setField(ZenlaviaCloudAgent.class, "_instance", null, null);
	}

	private void serve(String appid, String version) throws Exception {
		PluginFiles.build(folder, appid + "-" + version + ".apk", PluginLifecycleTest.headers("hello", version));
	}

	/** A callback of the given type that records each call as "method:arg,arg". */
	private static <T> T recorder(Class<T> type, final List<String> calls) {
		return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (proxy, method, args) -> {
			if (method.getDeclaringClass() == Object.class)
				return method.invoke(calls, args);
			StringBuilder sb = new StringBuilder(method.getName()).append(':');
			for (int i = 0; args != null && i < args.length; i++) {
				Object a = args[i];
				if (a instanceof AppQueryModel) {
					List<String> apps = new ArrayList<String>();
					for (Object m : ((AppQueryModel<?>) a).getData())
						apps.add(((appModel) m).getAppid() + " " + ((appModel) m).getBundlevarsion());
					a = apps;
				} else if (a instanceof Bundle)
					a = "bundle " + ((Bundle) a).getSymbolicName();
				sb.append(i == 0 ? "" : ",").append(a);
			}
			calls.add(sb.toString());
			return null;
		}));
	}

	/** Runs the main looper until a call other than a progress report has come in. */
	private static String awaitResult(List<String> calls) throws InterruptedException {
		for (int i = 0; i < 1000; i++) {
			for (String call : new ArrayList<String>(calls))
				if (!call.startsWith("onProgress") && !call.startsWith("onDownLoadSuccess"))
					return call;
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		throw new AssertionError("no result: " + calls);
	}

	private com.zenlavia.CloudService.download.AppURL appUrl() {
		org.osgi.framework.BundleContext system = app.getFrameworkInstance().getSystemBundleContext();
		return (com.zenlavia.CloudService.download.AppURL) system.getService(
				system.getServiceReference(com.zenlavia.CloudService.download.AppURL.class.getName()));
	}

	private static String firstLine(String s) {
		return s.split("\r\n")[0];
	}

	@Test
	public void appsAreFoundByIdAndByGroupOrTheServersLogComesBack() throws Exception {
		serve("app1", "1.0");
		serve("app1", "1.2");
		try (FileWriter w = new FileWriter(new File(folder, "groups.properties"))) {
			w.write("g1=app1\n");
		}
		List<String> calls = new ArrayList<String>();
		appSearchBean byId = new appSearchBean();
		byId.setAppid("app1");
		agent.getAppSearch().search(byId, recorder(AppSearchCallBack.class, calls));
		assertEquals("onSuccess:0,[app1 1.2]", awaitResult(calls));

		calls.clear();
		appGroupBean group = new appGroupBean();
		group.setGroupid("g1");
		agent.getAppSearch().search(group, recorder(AppSearchCallBack.class, calls));
		assertEquals("onSuccess:0,[app1 1.2]", awaitResult(calls));

		calls.clear();
		byId.setAppid("none");
		agent.getAppSearch().search(byId, recorder(AppSearchCallBack.class, calls));
		assertEquals("onFailure:-3,no app none in group null", firstLine(awaitResult(calls)));
	}

	@Test
	public void aDownloadUrlIsHadByAppIdAndByGroup() throws Exception {
		serve("app1", "1.0");
		try (FileWriter w = new FileWriter(new File(folder, "groups.properties"))) {
			w.write("g1=app1\n");
		}
		List<String> calls = new ArrayList<String>();
		appUrl().getdownloadUrl("app1", recorder(AppURLCallBack.class, calls));
		assertEquals("onSuccess:0," + server.base() + "files/app1-1.0.apk", awaitResult(calls));
		calls.clear();
		appGroupBean group = new appGroupBean();
		group.setGroupid("g1");
		appUrl().getdownloadUrl(group, recorder(AppURLCallBack.class, calls));
		assertEquals("onSuccess:0," + server.base() + "files/app1-1.0.apk", awaitResult(calls));
	}

	private long fetches() {
		return server.requests.stream().filter(r -> r.startsWith("/files/")).count();
	}

	@Test
	public void anAppDownloadsInstallsAndIsThenServedFromTheCache() throws Exception {
		serve("app1", "1.0");
		final List<appModel> found = new ArrayList<appModel>();
		appSearchBean byId = new appSearchBean();
		byId.setAppid("app1");
		List<String> calls = new ArrayList<String>();
		agent.getAppSearch().search(byId, new AppSearchCallBack() {
			public void onSuccess(int count, AppQueryModel<appModel> result) {
				found.addAll(result.getData());
				calls.add("found");
			}

			public void onFailure(int code, String message) {
				calls.add("search failed " + message);
			}
		});
		assertEquals("found", awaitResult(calls));

		calls.clear();
		agent.getAppDownload().download(found.get(0), app, recorder(AppDownloadCallBack.class, calls));
		assertEquals("onInstallSuccess:7,bundle hello", awaitResult(calls));
		assertTrue(calls.toString(), calls.get(0).startsWith("onProgress:"));
		assertTrue(calls.toString(), calls.stream().anyMatch(c -> c.startsWith("onDownLoadSuccess:")));
		assertEquals(1, fetches());

		calls.clear();
		agent.getAppDownload().download(found.get(0), app, recorder(AppDownloadCallBack.class, calls));
		assertEquals("the framework has this version already", "onFailure:3, 版本相等", awaitResult(calls));
		assertEquals("the second download comes from the cache", 1, fetches());
	}

	@Test
	public void twoFilesHashedAtOnceEachKeepTheirOwnMd5() throws Exception {
		List<String> wrong = Collections.synchronizedList(new ArrayList<String>());
		List<Thread> threads = new ArrayList<Thread>();
		for (String text : new String[] { "a", "b" }) {
			File file = new File(folder, text);
			Files.write(file.toPath(), text.getBytes());
			String md5 = Md5Util.md5File(file);
			threads.add(new Thread(() -> {
				try {
					for (int i = 0; i < 2000; i++)
						if (!Md5Util.md5File(file).equals(md5))
							wrong.add(text);
				} catch (IOException e) {
					wrong.add(e.toString());
				}
			}));
		}
		for (Thread t : threads)
			t.start();
		for (Thread t : threads)
			t.join();
		assertEquals("[]", wrong.toString());
	}

	@Test
	public void newerVersionsAreFoundAndOversizedOrEmptyChecksRefused() throws Exception {
		serve("app1", "2.0");
		List<String> calls = new ArrayList<String>();
		updateAppBean check = new updateAppBean();
		check.setApps(new ArrayList<updateAppInfo>(Collections.singletonList(new updateAppInfo("app1", "1.0", 1))));
		agent.getcheckupdate().checkupdate(check, recorder(updateCallBack.class, calls));
		assertEquals("onSuccess:0,[app1 2.0]", awaitResult(calls));

		calls.clear();
		List<updateAppInfo> many = new ArrayList<updateAppInfo>();
		for (int i = 0; i < 31; i++)
			many.add(new updateAppInfo("app" + i, "1.0", 1));
		check.setApps(many);
		agent.getcheckupdate().checkupdate(check, recorder(updateCallBack.class, calls));
		assertEquals("onFailure:-3,app is max to 30", awaitResult(calls));

		calls.clear();
		agent.getcheckupdate().checkupdate(new updateAppBean(), recorder(updateCallBack.class, calls));
		assertEquals("onFailure:-3,app is null", awaitResult(calls));
	}

	@Test
	public void aGroupsVariablesComeBack() throws Exception {
		try (FileWriter w = new FileWriter(new File(folder, "g1.vars.properties"))) {
			w.write("AppSecret=s3\n");
		}
		List<String> calls = new ArrayList<String>();
		agent.getAppPlugVar().queryGroupVar("g1", recorder(AppPlugVarCallBack.class, calls));
		assertEquals("onSuccess:{AppSecret=s3}", awaitResult(calls));
	}

	private boolean deviceAsked() {
		return server.requests.stream().anyMatch(r -> r.startsWith("/cloud/device/device"));
	}

	@Test
	public void theVoucherIsAskedOnceAndCarriedAndAFailedCallSwitchesServers() throws Exception {
		String local = VoucherManager.getVoucher(app);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		for (int i = 0; i < 500 && VoucherManager.getVoucher(app).equals(local); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(deviceAsked());
		String voucher = VoucherManager.getVoucher(app);
		assertTrue(!voucher.equals(local));
		List<String> calls = new ArrayList<String>();
		agent.getAppPlugVar().queryGroupVar("none", recorder(AppPlugVarCallBack.class, calls));
		awaitResult(calls);
		assertEquals("/cloud/appgroup/android/v1.0/querygroupvar " + voucher, server.requests.get(server.requests.size() - 1));
		server.requests.clear();
		VoucherManager.requestVoucher(app);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue("asked once", !deviceAsked());

		System.setProperty("zenlavia.cloud", "http://127.0.0.1:9/");
		calls.clear();
		agent.getAppPlugVar().queryGroupVar("g1", recorder(AppPlugVarCallBack.class, calls));
		assertEquals("onFailure:-2,group var An unexpected network error occurred.", awaitResult(calls));
		assertEquals(server.base() + "cloud", ServerConfig.getCloudUrl(app));
	}

	@Test
	public void stoppingTheAgentWithdrawsItsServices() {
		agent.stop(null);
		assertNull(app.getFrameworkInstance().getSystemBundleContext()
				.getServiceReference(com.zenlavia.CloudService.SearchApp.appSearch.class.getName()));
	}
}
