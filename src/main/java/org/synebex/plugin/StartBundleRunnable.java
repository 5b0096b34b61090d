/*
 * Starts the task's plug-in activator with its bundle context; any exception is printed and
 * swallowed, so no failure callback runs from here.
 */
package org.synebex.plugin;

class StartBundleRunnable implements Runnable
{
  final BundleStarter task;

  StartBundleRunnable(BundleStarter task)
  {
    this.task = task;
  }

  @Override
  public void run() {
	  
	  try{
		  task.pluginBundle.getBundleContext().getAndroidContext().getApplicationContext();
		  task.pluginBundle.getActivator().start(
			  task.pluginBundle.getBundleContext());
	  }catch(Exception e){
		  e.printStackTrace();
	  }
  }
}
