/*
 * Handles the device-registration response for VoucherManager. A status at or above BaseMsg.suc
 * stores the returned message as the voucher in preferences and in VoucherManager's cache and
 * marks the request as sent; a lower status is only printed.
 */
package org.synebex.ads;

import android.content.Context;
import android.util.Log;

import com.zenlavia.base.BaseMsg;
import com.zenlavia.base.MSGCallBack;

import org.apache.http.Header;

final class VoucherCallback implements MSGCallBack {
  private final Context context;

  VoucherCallback(Context context) {
    this.context = context;
  }

  @Override
  public void onSuccess(BaseMsg msg) {
    if (msg.getStutes() >= BaseMsg.suc) {
      SharedPrefs.getInstance(context).putString(VoucherManager.voucherKey, msg.getMsg());
      SharedPrefs.getInstance(context).putString(VoucherManager.voucherSentKey, "true");
      VoucherManager.voucher = msg.getMsg();
      System.out.println(VoucherManager.voucher);

    } else {
      System.out.println(msg.log());
    }
  }

  @Override
  public void onFailure(int httpCode, Header[] arg1, Throwable ex, String msg) {
    if (httpCode == 0) {
      // A code of 0 switches the stored server choice, so the next request goes to the other base
      // URL.
      ServerConfig.toggleProtocol(context);
    }
    Log.d("VoucherManager", new StringBuilder("Failure:").append(msg).toString());
  }
}
