package org.zenlavia.Bundle.Throwable;

/**
 * Takes a log line for a tag and session.
 */
public interface LoggerService {
	void logger(String TAG, String session, int level, String message, String log);

	void logger(String TAG, String session, int level, Throwable throwable, String log);
}
