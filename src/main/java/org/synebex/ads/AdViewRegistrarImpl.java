/*
 * Receives ad view services from bundles and records each one in the matcher under the symbolic
 * name of the bundle whose context was passed in. Registering also tells the listener that a view
 * is ready; unregistering only removes the entry and sends no notice.
 */
package org.synebex.ads;

import com.zenlavia.AdsPlug.AdView.AdsPlugAdViewService;
import com.zenlavia.AdsPlug.RegisterService.AdsPlugAdViewRegister;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;

public final class AdViewRegistrarImpl implements AdsPlugAdViewRegister {

  private AdViewServiceMatcher adViewRepository = null;
  private AdListener listener = null;

  public AdViewRegistrarImpl(AdViewServiceMatcher adViewRepository,AdListener listener) {
    this.adViewRepository = adViewRepository;
    this.listener = listener;
  }

  @Override
  public void unRegisterAdView(BundleContext bundleContext, AdsPlugAdViewService adPlugAdviewService) {
    Bundle bundle = bundleContext.getBundle();
    String bundleSymbolicName = bundle.getSymbolicName();

    adViewRepository.clearValue(bundleSymbolicName, adPlugAdviewService);
  }

  @Override
  public void registerAdView(BundleContext bundleContext, AdsPlugAdViewService adPlugAdviewService) {
    Bundle bundle = bundleContext.getBundle();
    String bundleSymbolicName = bundle.getSymbolicName();

    // The matcher is updated before the listener runs, so the listener can already find the
    // service by bundle name.
    adViewRepository.setValue(bundleSymbolicName, adPlugAdviewService);
    // 通知监听者有新的广告视图服务
    listener.onAdViewReady(adPlugAdviewService);

  }
}
