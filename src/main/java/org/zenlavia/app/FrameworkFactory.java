package org.zenlavia.app;

import android.content.Context;

import org.synebex.PluginFramework;

/**
 * Starts the process's plug-in framework and keeps it.
 */
public class FrameworkFactory {
	private static FrameworkFactory instance = null;

	private FrameworkInstance frame = null;

	public static synchronized FrameworkFactory getInstance() {
		if (instance == null) {
			instance = new FrameworkFactory();
		}
		return instance;
	}

	/**
	 * Starts the framework for the host app; property names the plug-ins to install and start
	 * at start-up, or is null for none.
	 */
	public FrameworkInstance start(PropertyInstance property, Context context) throws Exception {
		PluginFramework framework = new PluginFramework();
		framework.start(null, context, property, context.getResources().getDisplayMetrics());
		frame = framework;
		return frame;
	}

	/** The framework start() made, or null before it. */
	public FrameworkInstance getFrame() {
		return frame;
	}
}
