package com.zenlavia.base;

import android.content.Context;

import com.zenlavia.base.bean.AndroidBean;

import org.synebex.adscloud.CommonUtil;
import org.synebex.adscloud.HttpManager;
import org.synebex.adscloud.JsonHelper;
import org.synebex.adscloud.RequestParams;
import org.synebex.adscloud.VoucherUtil;

/**
 * 
 * @说明：网络请求工具
 */
public class HttpHandle {

	static JsonHelper gson = new JsonHelper();

	public static void RequestPOST(Context context, String url, String obj,
			MSGCallBack callBack) {

	}


	/**
	 * The raw urlparameter is not sent directly. It is passed to Encrypt on the bean, and only the
	 * bean's JSON is sent as the "bean" parameter.
	 */
	public static void RequestGET(Context context, String url,
			String urlparameter, MSGCallBack callBack) {
		AndroidBean android = new AndroidBean();
		android.packagename = CommonUtil.getPackageName(context);
		// The app id is read from the manifest meta-data key "zenlavia-appid".
		android.appid = CommonUtil.getMetaData(context, "zenlavia-appid");
		android.voucher = VoucherUtil.getVoucher(context);
		android.Encrypt(urlparameter, "");
		RequestParams params = new RequestParams();
		params.put("bean", gson.toJson(android));

		// The call is sent through the shared HttpManager. The response is handed to callBack
		// through the JSON handler.
		HttpManager.instance().send(url, params,
				new BaseJsonHttpResponseHandlerImp(callBack));

	}

}
