package com.zenlavia.Feedback;

/**
 * Service looked up by class through OSGIServiceAgent in ZenlaviaFeedbackAgent.
 */
public interface FeedbackService {

	public void sync();

	public void startFeedbackActivity();
}
