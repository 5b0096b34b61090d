package org.zenlavia.app;

/**
 * Told on the main looper when an asynchronous framework start has finished.
 */
public interface AsyncCallBack {
	void success(Object result);
}
