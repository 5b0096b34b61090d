package org.osgi.framework;

/**
 * Told when a bundle started with a callback has started, or failed to.
 */
public interface StartCallback {
	void onSuccess(Bundle bundle);

	void onFail(Bundle bundle, Throwable throwable);
}
