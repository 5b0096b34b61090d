package org.synebex.ads;

import android.content.Context;

/**
 * What the cloud agent starts once the app is up: the device's voucher from the cloud server.
 */
public final class AdsStarter {

  public static void start(Context context) {
    VoucherManager.requestVoucher(context);
  }
}
