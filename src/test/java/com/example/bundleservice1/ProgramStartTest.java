package com.example.bundleservice1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Looper;

import com.zenlavia.CloudService.AppPlugVar.QueryAppPlugVar;
import com.zenlavia.CloudService.SearchApp.appSearch;
import com.zenlavia.CloudService.download.AppDownload;
import com.zenlavia.CloudService.download.AppURL;
import com.zenlavia.CloudService.update.checkupdate;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import static org.robolectric.Shadows.shadowOf;

import stand.in.CloudServer;

/**
 * The program's start: the Application from the manifest starts the framework and the cloud
 * agent, then the launcher activity opens. What the program logs is printed.
 */
@RunWith(RobolectricTestRunner.class)
public class ProgramStartTest {

	/**
	 * The servers the program calls, on this machine; a run may point them elsewhere. Unless it
	 * does, the stand-in cloud server starts with the program, serving the group variables the main
	 * screen asks for.
	 */
	@BeforeClass
	public static void pointServersAtThisMachine() throws Exception {
		if (System.getProperty("zenlavia.cloud") == null) {
			File folder = Files.createTempDirectory("cloud").toFile();
			Files.write(new File(folder, "YOUR_GROUP_ID.vars.properties").toPath(), "AppSecret=stand-in\n".getBytes());
			String cloud = new CloudServer(0, folder).base();
			System.setProperty("zenlavia.cloud", cloud);
			System.setProperty("zenlavia.cloud.backup", cloud);
		}
		for (String server : new String[] { "zenlavia.home", "zenlavia.trust" })
			if (System.getProperty(server) == null)
				System.setProperty(server, "http://127.0.0.1:9/");
	}

	@Test
	public void theProgramStartsWithTheFrameworkAndTheCloudServices() {
		ShadowLog.stream = System.out;
		ProxyApplication app = (ProxyApplication) RuntimeEnvironment.getApplication();
		BundleContext system = app.getFrameworkInstance().getSystemBundleContext();
		assertEquals(Bundle.ACTIVE, app.getFrameworkInstance().getFrameworkStatus());
		for (Class<?> service : new Class<?>[] { appSearch.class, AppURL.class, checkupdate.class,
				AppDownload.class, QueryAppPlugVar.class })
			assertNotNull(service.getName(), system.getServiceReference(service.getName()));

		// The task list the device reports while the launcher activity is in front.
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(app, MainActivity.class);
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
				.setTasks(Collections.singletonList(task));
		Robolectric.buildActivity(MainActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		for (Bundle b : system.getBundles())
			System.out.println("bundle " + b.getBundleId() + " " + b.getSymbolicName() + " state " + b.getState());
		app.getFrameworkInstance().shutdown();
	}
}
