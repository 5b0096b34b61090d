package org.zenlavia.app;

import android.content.Context;
import android.util.DisplayMetrics;

import java.util.List;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;

/**
 * A running plug-in framework, as the host app holds it.
 */
public interface FrameworkInstance {
	void start(List service, Context context, PropertyInstance property, DisplayMetrics displayMetrics)
			throws Exception;

	void start(List service, Context context, PropertyInstance property, DisplayMetrics displayMetrics,
			AsyncCallBack acb) throws Exception;

	void shutdown();

	/** The framework's state; -1 before it has started. */
	int getFrameworkStatus();

	Bundle getSystemBundle();

	void setMetrics(DisplayMetrics metrics);

	BundleContext getSystemBundleContext();
}
