/*
 * Bridges spot-service registrations into a SpotServiceMatcher, keyed by the registering bundle's
 * symbolic name. Registering stores the service and then passes it to the AdListener's
 * onSpotReady. Unregistering clears that name's service without notifying anyone.
 */
package org.synebex.ads;

import com.zenlavia.AdsPlug.RegisterService.AdsPlugSpotRegister;
import com.zenlavia.AdsPlug.Spot.AdsPlugSpotService;

import org.osgi.framework.BundleContext;

public final class SpotRegisterListener  implements AdsPlugSpotRegister
{
  private SpotServiceMatcher spots = null;
  private AdListener registry = null;

  public SpotRegisterListener(SpotServiceMatcher spotServiceRegistry, AdListener registryFacade)
  {
    this.spots = spotServiceRegistry;
    this.registry = registryFacade;
  }

  @Override
  public final void unRegisterSpot(BundleContext context, AdsPlugSpotService service)
  {
    this.spots.clearValue(context.getBundle().getSymbolicName(), service);
    AdListener listener = this.registry;
  }

  @Override
  public final void registerSpot(BundleContext context, AdsPlugSpotService service)
  {
    this.spots.setValue(context.getBundle().getSymbolicName(), service);
    // Runs after setValue, so the spot is already in the matcher when the listener receives it.
    this.registry.onSpotReady(service);
  }
}
