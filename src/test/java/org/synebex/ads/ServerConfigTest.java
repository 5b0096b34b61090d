package org.synebex.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ServerConfigTest {

	@Test
	public void failureTogglesBetweenTheTwoServersAndBack() {
		Context context = RuntimeEnvironment.getApplication();
		String primary = ServerConfig.getCloudUrl(context);
		ServerConfig.toggleProtocol(context);
		String backup = ServerConfig.getCloudUrl(context);
		assertNotEquals(primary, backup);
		ServerConfig.toggleProtocol(context);
		assertEquals(primary, ServerConfig.getCloudUrl(context));
	}
}
