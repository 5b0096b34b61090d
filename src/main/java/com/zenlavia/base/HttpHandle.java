/*
 * Sends GET requests to the server. RequestGET fills an AndroidBean with the package name from
 * PoolEntry.getTopPackage, the app id from the "zenlavia-appid" manifest metadata, and a voucher.
 * It encrypts the bean with the given version and sends it as JSON in a single "bean" parameter.
 * The reply goes to BaseJsonHttpResponseHandlerImp, which decodes it and calls the given
 * MSGCallBack.
 */
package com.zenlavia.base;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.zenlavia.base.bean.AndroidBean;

import org.synebex.ads.HttpService;
import org.synebex.ads.JsonMapper;
import org.synebex.ads.PoolEntry;
import org.synebex.ads.VoucherManager;

/**
 * 请求服务器
 * 
 * <p>
 */
public class HttpHandle {

	/**
	 * One mapper is shared by all requests and is used to serialize the bean.
	 */
	static JsonMapper gson = new JsonMapper();

	public static void RequestPOST(Context c, String url, String version, MSGCallBack Callback) {
	}

	public static void RequestGET(Context c, String url, String version, MSGCallBack Callback) {
		AndroidBean msg = new AndroidBean();
		msg.packagename = PoolEntry.getTopPackage(c);
		msg.appid = PoolEntry.readMetaData(c, "zenlavia-appid");
		msg.voucher = VoucherManager.getVoucher(c);
		msg.Encrypt(version, "");
		RequestParams rp = new RequestParams();
		rp.put("bean", gson.toJson(msg));
		HttpService.getInstance().get(url, rp, new BaseJsonHttpResponseHandlerImp(Callback));
	}
}
