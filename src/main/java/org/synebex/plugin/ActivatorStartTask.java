package org.synebex.plugin;

class ActivatorStartTask implements Runnable
{
	final Framework framework;
	final PluginBundle pluginBundle;
	
	ActivatorStartTask(Framework framework, PluginBundle pluginBundle)
	{
		this.framework = framework;
		this.pluginBundle = pluginBundle;	
	}
	
	/**
	 * Starts the activator with the bundle's context; exceptions are printed and swallowed, while
	 * Errors still propagate.
	 */
	@Override
	public void run()
	{
		pluginBundle.getBundleContext().getAndroidContext().getApplicationContext();
		try
		{
			pluginBundle.getActivator().start(pluginBundle.getBundleContext());
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

}
