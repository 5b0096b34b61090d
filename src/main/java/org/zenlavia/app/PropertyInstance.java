package org.zenlavia.app;

/**
 * The host's start-up settings: the plug-in files to install, and those to start, at start-up.
 */
public interface PropertyInstance {
	String[] AutoInstall();

	String[] AutoStart();
}
