package org.zenlavia.Bundle.Throwable;

/**
 * Told of a throwable that reached the main looper.
 */
public interface ZenlaviaThrowable {
	void onThrowable(Throwable throwable);
}
