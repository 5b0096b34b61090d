package com.zenlavia.Analytics.common;

/**
 * Analytics settings.
 */
public class AnalyticsConstants {
	/** A session saved less than this long ago is continued instead of starting a new one. */
	public static long kContinueSessionMillis = 30 * 1000L;
}
