package org.osgi.framework;

import android.content.pm.PackageInfo;

import java.util.Dictionary;

/**
 * The framework's bundle: the OSGi states and members the code calls, plus the plug-in's Android
 * side (its package, the activities, services and receivers its manifest headers list).
 */
public interface Bundle {
	int UNINSTALLED = 0x00000001;
	int INSTALLED = 0x00000002;
	int RESOLVED = 0x00000004;
	int STARTING = 0x00000008;
	int STOPPING = 0x00000010;
	int ACTIVE = 0x00000020;

	long getBundleId();

	int getState();

	void start() throws BundleException;

	void stop() throws BundleException;

	/** Stops the bundle if it runs and takes it out of the framework; its state becomes UNINSTALLED. */
	void uninstall() throws BundleException;

	String getSymbolicName();

	String getName();

	/** The Bundle-Version header as written. */
	String getVersion();

	String getLocation();

	Dictionary getHeaders();

	/** The Bundle-Activity header: the activities the plug-in offers. */
	String getBundleActivity();

	/** The Bundle-Service header: the plug-in's service classes. */
	String getBundleService();

	/** The Bundle-Receiver header: the plug-in's broadcast receiver classes. */
	String getBundleReceiver();

	PackageInfo getPackageInfo();
}
