package org.zenlavia.Bundle.Throwable;

import org.osgi.framework.BundleContext;

/**
 * Where a LoggerService is registered to receive the log lines of a tag.
 */
public interface LoggerServiceListener {
	void registerOnLoggerListener(BundleContext context, String tag, LoggerService listener);

	void unregisterOnLoggerListener(BundleContext context, String tag, LoggerService listener);
}
