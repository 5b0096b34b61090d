/*
 * Bridges points-service registrations into a PointsAggregator, keyed by the registering bundle's
 * symbolic name. Registering stores the service and then calls onFinished on the AdListener.
 * Unregistering clears the service for that name and notifies nobody.
 */
package org.synebex.ads;

import com.zenlavia.AdsPlug.RegisterService.AdsPlugPointRegister;
import com.zenlavia.AdsPlug.offers.AdsPlugPointsService;

import org.osgi.framework.BundleContext;

public final class PointRegisterListener implements AdsPlugPointRegister
{
  private PointsAggregator points = null;
  private AdListener registry = null;

  public PointRegisterListener(PointsAggregator pointsFacade, AdListener registryFacade)
  {
    this.points = pointsFacade;
    this.registry = registryFacade;
  }

  @Override
  public final void unRegisterPoint(BundleContext context, AdsPlugPointsService service)
  {
    this.points.clearValue(context.getBundle().getSymbolicName(), service);
    AdListener listener = this.registry;
  }

  @Override
  public final void registerPoint(BundleContext context, AdsPlugPointsService service)
  {
    this.points.setValue(context.getBundle().getSymbolicName(), service);
    // Called after setValue, so the listener runs with the new service already held by the
    // aggregator.
    this.registry.onFinished();
  }
}
