// Stand-in for the plug-in that offers the app-update and feedback services, which lies outside
// this program. Built into a plug-in file at test time (PluginFiles), it registers both services
// and records each call in the system property "standin.services.calls".
package standin.services;

import android.content.Context;

import com.zenlavia.AppUpdate.AppUpdateService;
import com.zenlavia.Feedback.FeedbackService;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceRegistration;

/** Stand-in app-update and feedback plug-in: it records the calls it gets. */
public class ServicesPlugin implements BundleActivator, AppUpdateService, FeedbackService {
	private ServiceRegistration update;
	private ServiceRegistration feedback;

	private static void record(String call) {
		String calls = System.getProperty("standin.services.calls", "");
		System.setProperty("standin.services.calls", calls.isEmpty() ? call : calls + "," + call);
	}

	public void start(BundleContext context) {
		update = context.registerService(AppUpdateService.class.getName(), this, null);
		feedback = context.registerService(FeedbackService.class.getName(), this, null);
	}

	public void stop(BundleContext context) {
		update.unregister();
		feedback.unregister();
	}

	public void setUpdateOnlyWifi(boolean wifi) {
		record("onlyWifi " + wifi);
	}

	public void update(Context context) {
		record("update");
	}

	public void sync() {
		record("sync");
	}

	public void startFeedbackActivity() {
		record("feedback");
	}
}
