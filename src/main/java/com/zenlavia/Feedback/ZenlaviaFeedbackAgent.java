/*
 * Process-wide singleton that forwards feedback calls to a FeedbackService found through an OSGi
 * bundle context. Each of sync and startFeedbackActivity builds the service agent on first use,
 * then returns quietly if no service is available. Exceptions thrown by the service are printed,
 * not passed on to the caller.
 */
package com.zenlavia.Feedback;

import org.zenlavia.Bundle.OSGIServiceAgent;
import org.osgi.framework.BundleContext;

/**
 * 
 * ZenlaviaFeedback 入口
 * <p>
 */
public class ZenlaviaFeedbackAgent {
	private static ZenlaviaFeedbackAgent _instance = null;
	private BundleContext mcontext = null;
	private OSGIServiceAgent<FeedbackService> AdsAgent = null;

	/**
	 * Only the first call's context is kept; later calls return the existing instance and ignore
	 * their argument, even if it differs or is null.
	 */
	public static synchronized ZenlaviaFeedbackAgent getInstance(
			BundleContext mcontext) {
		if (_instance == null)
			_instance = new ZenlaviaFeedbackAgent(mcontext);
		return _instance;
	}

	private ZenlaviaFeedbackAgent(BundleContext mcontext) {
		this.mcontext = mcontext;
	}

	/**
	 * 
	 * 同步方法
	 */

	public void sync() {
		if (AdsAgent == null) {
			AdsAgent = new OSGIServiceAgent<FeedbackService>(mcontext,
					FeedbackService.class);
		}
		try {
			// Returns without any error when no service is found, so a caller cannot tell a
			// skipped sync from a completed one.
			if (AdsAgent.getService() == null)
				return;
			AdsAgent.getService().sync();

		} catch (Exception e) {
			e.printStackTrace();

		}

	}

	/**
	 * 
	 * 启动显示Activity
	 */

	public void startFeedbackActivity() {
		if (AdsAgent == null) {
			AdsAgent = new OSGIServiceAgent<FeedbackService>(mcontext,
					FeedbackService.class);
		}
		try {
			if (AdsAgent.getService() == null)
				return;
			AdsAgent.getService().startFeedbackActivity();

		} catch (Exception e) {
			e.printStackTrace();

		}
	}

}
