/*
 * Stops, refreshes and restarts one bundle as separate steps. stop notes whether the bundle was
 * active, and reinitialize rebuilds its PluginBundle from the same archive under the framework
 * lock. restart starts the bundle again only if stop found it active. finish uninstalls a bundle
 * already in UNINSTALLED state and releases any other. Caught failures go to
 * Framework.reportBundleError instead of being rethrown.
 */
package org.synebex.plugin;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleException;
import org.osgi.framework.StartCallback;

class BundleLifecycleControl
{
  private BundleImpl bundleImpl;
  /**
   * Set only by stop, and only for an active bundle; restart reads it.
   */
  private boolean wasStopped;

  final Framework framework;

  public BundleLifecycleControl(Framework framework, Bundle bundle)
  {
    this.framework = framework;

    bundleImpl = null;
    wasStopped = false;

    bundleImpl = (BundleImpl) bundle;
  }

  public void stop()
  {
    // Only an active bundle is stopped and marked for restart.
    if (bundleImpl.getPluginBundle().getState() == Bundle.ACTIVE)
    {
      wasStopped = true;

      try
      {
        framework.stopBundle(bundleImpl);
      }
      catch (BundleException bundleException)
      {
        Framework.reportBundleError(framework, 2, bundleImpl, bundleException);
      }
    }
  }

  public void finish()
  {
    try
    {
      if (bundleImpl.getPluginBundle().getState() == Bundle.UNINSTALLED)
      {
        framework.uninstall(bundleImpl);
        // Clearing the field makes later reinitialize and restart calls do nothing for an
        // uninstalled bundle.
        bundleImpl = null;
      }
      else
        framework.release(bundleImpl);
    }
    catch (Exception exception)
    {
      Framework.reportBundleError(framework, 2, bundleImpl, exception);
    }
  }

  public void reinitialize()
  {
    if (bundleImpl != null)
    {
      try
      {
        synchronized (framework.lock)
        {
          PluginBundle oldInfo = bundleImpl.getPluginBundle();
          PluginBundle newInfo = Framework.buildPluginInfo(framework, oldInfo.getArchive());

          // The same BundleImpl object stays in place, and only its PluginBundle is swapped.
          bundleImpl.setPluginBundle(newInfo);
        }
      }
      catch (Exception exception)
      {
        Framework.reportBundleError(framework, 2, bundleImpl, exception);
      }
    }
  }

  public void restart()
  {
    if ((bundleImpl != null) && (wasStopped))
    {
      try
      {
        framework.startBundle(bundleImpl, (StartCallback) null);
      }
      catch (BundleException e)
      {
        Framework.reportBundleError(framework, 2,  bundleImpl, e);
      }
    }
  }

  @Override
  public String toString()
  {
    return bundleImpl.toString();
  }
}
