package org.synebex.ads;

import com.zenlavia.AdsPlug.AdView.AdsPlugBannerService;
import com.zenlavia.AdsPlug.RegisterService.AdsPlugBannerRegister;
import com.zenlavia.AdsPlug.RegisterService.AdsPlugOffersRegister;
import com.zenlavia.AdsPlug.offers.AdsPlugOffersService;

import org.osgi.framework.BundleContext;

/**
 * Keeps the banner and offer-wall pools in step with the services that bundles register and unregister.
 */
public final class BannerOffersRegistrar implements AdsPlugBannerRegister, AdsPlugOffersRegister {

  private final BannerRegistryMatcher banners;
  private final OffersRegistryMatcher offers;
  private final AdListener listener;

  public BannerOffersRegistrar(BannerRegistryMatcher banners, OffersRegistryMatcher offers, AdListener listener) {
    this.banners = banners;
    this.offers = offers;
    this.listener = listener;
  }

  @Override
  public void registerBanner(BundleContext context, AdsPlugBannerService service) {
    banners.setValue(context.getBundle().getSymbolicName(), service);
    listener.onBannerReady(service);
  }

  @Override
  public void unRegisterBanner(BundleContext context, AdsPlugBannerService service) {
    banners.clearValue(context.getBundle().getSymbolicName(), service);
  }

  @Override
  public void registerOffers(BundleContext context, AdsPlugOffersService service) {
    offers.setValue(context.getBundle().getSymbolicName(), service);
    listener.onOffersReady(service);
  }

  @Override
  public void unRegisterOffers(BundleContext context, AdsPlugOffersService service) {
    offers.clearValue(context.getBundle().getSymbolicName(), service);
  }
}
