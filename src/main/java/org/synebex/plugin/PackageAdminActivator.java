/*
 * Publishes a PackageAdminService for the framework under the OSGi PackageAdmin interface name,
 * given as a string. It keeps the registration so stop can unregister it, and stop relies on start
 * having run first.
 */
package org.synebex.plugin;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceRegistration;

class PackageAdminActivator implements BundleActivator
{
  private Framework framework = null;
  private ServiceRegistration registration = null;

  public PackageAdminActivator(Framework framework)
  {
    this.framework = framework;
  }

  @Override
  public void start(BundleContext bundleContext) throws Exception
  {
    registration = bundleContext.registerService(
                      "org.osgi.service.packageadmin.PackageAdmin",
                      new PackageAdminService(framework),
                      null);
  }

  @Override
  public void stop(BundleContext bundleContext) throws Exception
  {
    registration.unregister();
  }
}
