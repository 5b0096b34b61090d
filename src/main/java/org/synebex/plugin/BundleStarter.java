package org.synebex.plugin;

import android.os.Handler;

import java.security.AccessController;

import org.osgi.framework.Bundle;
import org.osgi.framework.StartCallback;

/**
 * Thread that prepares a bundle (context, resources, cache), then starts its activator and reports
 * completion or failure through the handler.
 */
class BundleStarter extends Thread
{
	final Framework framework;
	final PluginBundle pluginBundle;
	final BundleImpl bundle;
	final Handler handler;
	final StartCallback callback;
	
	BundleStarter(Framework framework, PluginBundle pluginBundle, BundleImpl bundle, Handler handler, StartCallback callback)
	{
		this.framework = framework;
		this.pluginBundle = pluginBundle;
		this.bundle = bundle;
		this.handler = handler;
		this.callback = callback;
	}

	@Override
	public void run()
	{
			try
			{
				// An existing context is reused; one is created only the first time.
				if (pluginBundle.getBundleContext() == null) 
					pluginBundle.setBundleContext(new BundleContextImpl(framework, bundle));

				bundle.getPluginBundle().getResources();
				
				bundle.getPluginBundle().setCache(framework.createBundleCache(bundle.getPluginBundle()));
				
				// Activate the bundle using the bundle activator
				// unless the bundle has no activator
				if (bundle.getPluginBundle().getActivator() != null) {
					if (System.getSecurityManager() != null)
					{
						framework.privilegedStartAction.setAction(0);
						framework.privilegedStartAction.setBundle(bundle);
						AccessController.doPrivileged(framework.privilegedStartAction);
					}
					else
					{
						// With no security manager, the activator starts on the handler's thread,
						// not this one.
						handler.post(new StartBundleRunnable(this));
					}
				}
			}
			catch (Exception ignore)
			{
				// Exceptions end here and fall through to the completion post; only Errors reach
				// the cleanup below.
				ignore.fillInStackTrace();
			}

		// Clean up after activator errors
		catch (Throwable activatorException)
		{
			// The bundle is unregistered, its services removed and it is cleaned up before the
			// failure is reported; the return skips the completion post.
			pluginBundle.setState(Bundle.RESOLVED);

			framework.unregisterBundle(bundle);
			framework.removeBundleServices(bundle);
			framework.cleanupBundle(bundle);

			handler.post(new FailureNotifyRunnable(this, activatorException));
			return;
		}

		handler.post(new SuccessNotifyRunnable(this));
	}
}
