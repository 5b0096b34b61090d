package org.synebex.plugin;

/**
 * Shared mutable state, filled in by UuidManager.initUuid and loadUuid.
 */
public class PathConfig {

	public static String externalUuidPath = null;
	public static String internalUuidPath = null;
	public static String uuid = null;
}
