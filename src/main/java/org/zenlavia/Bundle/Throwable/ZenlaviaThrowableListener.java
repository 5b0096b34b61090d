package org.zenlavia.Bundle.Throwable;

/**
 * Where the listener for the main looper's throwables is registered.
 */
public interface ZenlaviaThrowableListener {
	void registerOnThrowableListener(ZenlaviaThrowable throwable);
}
