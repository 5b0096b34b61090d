/*
 * Supplies a device voucher and registers the device with the cloud server. getVoucher looks first
 * in memory, then in preferences, and otherwise derives an ID from DeviceInfo and stores it.
 * requestVoucher posts device data, serialized by JsonMapper, until VoucherCallback records
 * success.
 */
package org.synebex.ads;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.zenlavia.base.BaseJsonHttpResponseHandlerImp;
import com.zenlavia.base.DeviceInfo;
import com.zenlavia.base.bean.AndroidBean;

public final class VoucherManager {
  static String voucherKey = "apkplugvoucher";
  /**
   * Holds the preference key, which is the string "false"; VoucherCallback stores "true" under it
   * after a successful response.
   */
  static String voucherSentKey = "false";
  static String voucher = null;
  private static JsonMapper gson = new JsonMapper();
  private static DeviceInfo deviceInfo = null;

  public static String getVoucher(Context context) {
    if (voucher != null) {
      return voucher;
    }

    voucher = SharedPrefs.getInstance(context).getString(voucherKey, null);
    if (voucher == null) {
      // The DeviceInfo is kept in a static field so requestVoucher can reuse it.
      deviceInfo = new DeviceInfo(context);
      voucher = DeviceInfo.getZenlaviaDeviceID(deviceInfo);
      SharedPrefs.getInstance(context).putString(voucherKey, voucher);
    }

    return voucher;
  }

  public static void requestVoucher(Context context) {
    String send = SharedPrefs.getInstance(context).getString(voucherSentKey, "false");
    // Any stored value other than "false" skips the request, so after success the device is not
    // posted again.
    if (send.equals("false")) {
      String url = ServerConfig.getCloudUrl(context) + "/device/device";
      AndroidBean bean = new AndroidBean();
      bean.packagename = PoolEntry.getTopPackage(context);
      bean.appid = PoolEntry.readMetaData(context, "zenlavia-appid");
      if (deviceInfo == null) {
        deviceInfo = new DeviceInfo(context);
      }
      String sign = gson.toJson(deviceInfo);
      bean.Encrypt(sign, "");
      String para = gson.toJson(bean);
      RequestParams params = new RequestParams();
      params.put("bean", para);
      HttpService.getInstance().post(url, params, new BaseJsonHttpResponseHandlerImp(new VoucherCallback(context)));
    }
  }
}
