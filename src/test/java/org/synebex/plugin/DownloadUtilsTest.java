package org.synebex.plugin;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownloadUtilsTest {

	@Test
	public void aRedirectIsFollowedEachTimeToTheNameTheServerGives() throws Exception {
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/r", ex -> {
			ex.getResponseHeaders().add("Location", "http://127.0.0.1:" + http.getAddress().getPort() + "/f");
			ex.sendResponseHeaders(302, -1);
			ex.close();
		});
		http.createContext("/f", ex -> {
			ex.getResponseHeaders().add("Content-Disposition", "attachment; filename=a.apk");
			ex.sendResponseHeaders(200, -1);
			ex.close();
		});
		http.start();
		try {
			String url = "http://127.0.0.1:" + http.getAddress().getPort() + "/r";
			assertEquals("a.apk", DownloadUtils.resolveFileName(url));
			assertEquals("a.apk", DownloadUtils.resolveFileName(url));
		} finally {
			http.stop(0);
		}
	}
}
