/*
 * Privileged action that calls a bundle's activator start or stop with that bundle's own context.
 */
package org.synebex.plugin;

import java.security.PrivilegedExceptionAction;

class BundleStartStopAction implements PrivilegedExceptionAction
{
  private Framework framework = null;
  /**
   * Defaults to 0, so run starts the activator unless setAction gives another value; setBundle
   * must be called before run.
   */
  private int action = 0;
  private BundleImpl bundle = null;

  public BundleStartStopAction(Framework framework)
  {
    this.framework = framework;
  }

  public void setAction(int action)
  {
    this.action = action;
  }

  public void setBundle(BundleImpl bundle)
  {
    this.bundle = bundle;
  }

  // action 0 starts the bundle's activator, anything else stops it
  @Override
  public Object run() throws Exception
  {
    if (action == 0)
      bundle.getPluginBundle().getActivator().start(bundle.getPluginBundle().getBundleContext());
    else
      bundle.getPluginBundle().getActivator().stop(bundle.getPluginBundle().getBundleContext());

    return null;
  }
}
