package org.synebex.plugin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.example.apkplug.LoginActivity;
import com.example.bundleservice1.MainActivity;
import com.zenlavia.libmerge.common.MergeServeice;
import com.zenlavia.libmerge.data.MergeInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.URI;
import java.nio.file.Files;
import java.time.Duration;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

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
import org.zenlavia.Bundle.BundleControl;
import org.zenlavia.Bundle.bundlerpc.BundleRPCAgent;
import org.zenlavia.Bundle.bundlerpc.RPCCallback;
import org.zenlavia.Bundle.bundlerpc.functions.Action2;
import org.zenlavia.Bundle.dispatch.DispatchAgent;
import org.zenlavia.Bundle.dispatch.WorkerCallback;
import org.zenlavia.app.FrameworkFactory;
import org.zenlavia.app.FrameworkInstance;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PluginCallsTest {

	/** The caller's view of the plug-in's Greeter. */
	public interface Greeting {
		String greet(String name);
	}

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

	private Bundle installProcessors() throws Exception {
		Map<String, String> headers = PluginLifecycleTest.headers("calls", "1.0");
		headers.put("RPC-Processors", "rpc://hello/greeter=testplugin.hello.Greeter");
		headers.put("Dispatch-Processors", "dispatch://hello/echo=testplugin.hello.Echo");
		File file = PluginFiles.build(Files.createTempDirectory("plugins").toFile(), "calls.apk", headers);
		BundleControl control = (BundleControl) system.getService(system.getServiceReference(BundleControl.class.getName()));
		Bundle bundle = control.install(system, "file:" + file.getPath(), null);
		shadowOf(Looper.getMainLooper()).idle();
		return bundle;
	}

	private static void await(List<String> calls) throws InterruptedException {
		for (int i = 0; i < 800 && calls.isEmpty(); i++) {
			Thread.sleep(10);
			// Advances the clock too, so the dispatcher's rounds come due.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
	}

	@Test
	public void aPluginsRpcProcessorAnswersSyncAndAsyncCallsWhileInstalled() throws Throwable {
		Bundle bundle = installProcessors();
		BundleRPCAgent agent = new BundleRPCAgent(system);
		assertEquals("hello ann", agent.syncCall("rpc://hello/greeter", Greeting.class).greet("ann"));

		final List<String> calls = new ArrayList<String>();
		agent.asynCall("rpc://hello/greeter?x=1", Greeting.class, new RPCCallback<Greeting>() {
			public void reply(URI uri, Greeting result) {
				calls.add(result.greet("bob"));
			}

			public void Exception(URI uri, Throwable throwable) {
				calls.add("failed " + throwable.getMessage());
			}
		});
		await(calls);
		assertEquals("[hello bob]", calls.toString());
		assertNotNull(system.getServiceReference(AuthService.class.getName()));

		bundle.uninstall();
		try {
			agent.syncCall("rpc://hello/greeter", Greeting.class);
			throw new AssertionError("an uninstalled plug-in's processor answers nothing");
		} catch (Exception expected) {
			assertEquals("not found rpc://hello/greeter", expected.getMessage());
		}
	}

	private List<String> dispatch(String url, String key, Object value) throws InterruptedException {
		final List<String> calls = new ArrayList<String>();
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put(key, value);
		new DispatchAgent(system).call(url, params, new WorkerCallback() {
			public void reply(URI uri, Object... payloads) {
				calls.add(uri + " " + Arrays.toString(payloads));
			}

			public void timeout(URI uri) {
				calls.add("timeout " + uri);
			}

			public void Exception(URI uri, Throwable throwable) {
				calls.add("exception " + throwable.getMessage());
			}
		});
		await(calls);
		return calls;
	}

	@Test
	public void aDispatchedCallGetsItsProcessorsReplyOrTimesOutOrFails() throws Exception {
		installProcessors();
		assertEquals("[dispatch://hello/echo [echo hi]]", dispatch("dispatch://hello/echo", "word", "hi").toString());
		assertEquals("[exception not found dispatch://hello/none]", dispatch("dispatch://hello/none", "word", "hi").toString());
		assertEquals("[timeout dispatch://hello/echo]", dispatch("dispatch://hello/echo", "silent", true).toString());
	}

	private static String md5(byte[] data) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(data))
			sb.append(String.format("%02X", b));
		return sb.toString();
	}

	/** Merges through PatchMerger as DownloadPlugCmd does; what the callback got. */
	private List<String> merge(MergeInfo info) throws Exception {
		final List<String> calls = new ArrayList<String>();
		new PatchMerger(app).startMerge(info, new PatchCallback() {
			public void onSuccess(String path) {
				calls.add("merged " + path);
			}

			public void onFail(String message) {
				calls.add(message);
			}
		});
		await(calls);
		return calls;
	}

	@Test
	public void aMergeBuildsTheNewFileInTheMergeServiceOrInProcessAndABadPatchFails() throws Exception {
		File dir = Files.createTempDirectory("merge").toFile();
		File old = new File(dir, "old.apk"), patch = new File(dir, "p.patch"), merged = new File(dir, "new.apk");
		byte[] newer = "the plug-in, version two".getBytes("UTF-8");
		Files.write(old.toPath(), "the plug-in, version one".getBytes("UTF-8"));
		try (OutputStream out = new FileOutputStream(patch)) {
			Diff.diff(Files.readAllBytes(old.toPath()), newer, out);
		}
		MergeInfo info = new MergeInfo();
		info.setOldFilePath(old.getPath());
		info.setPatchFilePath(patch.getPath());
		info.setNewFilePath(merged.getPath());
		info.setPatchFileVerifyMd5(md5(Files.readAllBytes(patch.toPath())));
		info.setNewFileVerifyMd5(md5(newer));
		ComponentName service = new ComponentName(app, MergeServeice.class);
		shadowOf(app).setComponentNameAndServiceForBindService(service,
				Robolectric.buildService(MergeServeice.class).create().get().onBind(new Intent()));
		assertEquals("[merged " + merged + "]", merge(info).toString());
		assertArrayEquals(newer, Files.readAllBytes(merged.toPath()));

		merged.delete();
		shadowOf(app).declareComponentUnbindable(service);
		assertEquals("in process when the service cannot be bound", "[merged " + merged + "]", merge(info).toString());
		assertArrayEquals(newer, Files.readAllBytes(merged.toPath()));

		Files.write(patch.toPath(), new byte[] { 3 });
		info.setPatchFileVerifyMd5(md5(new byte[] { 3 }));
		assertEquals("[patch fail]", merge(info).toString());
	}

	/** The host's main screen, keeping the intent it is asked to start. */
	public static class RecordingMain extends MainActivity {
		Intent started;

		@Override
		public void startActivity(Intent intent) {
			started = intent;
		}
	}

	@Test
	public void theLoginSampleAnswersItsCallbackFromTheLoginScreen() {
		RecordingMain main = Robolectric.buildActivity(RecordingMain.class).get();
		final List<String> calls = new ArrayList<String>();
		Action2<UserInfo, String> callback = new Action2<UserInfo, String>() {
			public void call(UserInfo user, String status) {
				calls.add(user.getUserName() + " " + status);
			}
		};
		new LoginCallAction(main).call(new DefaultLoginUser(null), callback);
		Intent started = main.started;
		assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
		Robolectric.buildActivity(LoginActivity.class, started).create();
		assertEquals("[demo_user ok]", calls.toString());
	}
}
