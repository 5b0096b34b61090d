/*
 * Posts a plugin version check to the server and turns the JSON reply into one listener callback,
 * posted through mHandler. checkAllLocalPlugVersion builds the request from the versions of
 * locally installed plugins, turns on every optional part and hands it to checkPlugVersion. The
 * reply is parsed as ResponseStructure and leads to onChecked or to onUnChecked with one of the
 * CHECK_ codes.
 */
package com.zenlavia.trust.net;

import android.content.Context;

import com.zenlavia.trust.data.PlugInfo;
import com.zenlavia.trust.net.listeners.OnCheckVersionListener;
import com.zenlavia.trust.net.requests.CheckVersionRequest;

import java.util.List;

import org.synebex.plugin.AbstractHttpCallback;
import org.synebex.plugin.HttpPoster;
import org.synebex.plugin.JsonParser;
import org.synebex.plugin.PlugInstaller;
import org.synebex.plugin.StringResult;

public class CheckVersionCmd extends HttpPoster {

	/**
	 * 检查本地已安装插件的版本
	 * @param context
	 * @param listener
	 */
	public void checkAllLocalPlugVersion(Context context,OnCheckVersionListener listener){
		PlugInstaller installHelper = new PlugInstaller();
		// The request carries what PlugInstaller reports as installed for this context; the four
		// flags set below turn on every optional part of the reply.
		CheckVersionRequest request = new CheckVersionRequest(installHelper.getInstalledPlugVersions(context));
		request.setNeed_diff(true);
		request.setNeed_info(true);
		request.setNeed_para(true);
		request.setNeed_icon(true);
		checkPlugVersion(request,listener);
	}
	
	/**
	 * @see CheckVersionRequest
	 * @param request
	 * @param listener
	 */
	public void checkPlugVersion(CheckVersionRequest request,final OnCheckVersionListener listener){
		// The base address comes from the system property zenlavia.trust when set, else the
		// default; the path is appended directly, so an override must end with a slash.
		firePostCommand(System.getProperty("zenlavia.trust", "https://api.vendor.example/") + "trust/v1/plugin/update.json", request, new AbstractHttpCallback() {
			@Override
			public void onSuccess(int statusCode, final StringResult result, final String TAG) {
				try {
					final ResponseStructure ent = new JsonParser<ResponseStructure>().fromJson(result.getResult(), ResponseStructure.class);
					// Only a SUCCESS code with at least one record reaches onChecked; a SUCCESS
					// reply without return_msg throws here and ends in the catch as
					// CHECK_UNKOWN_EXP.
					if (ResponseStructure.RETURN_CODE_SUCCESS.equals(ent.getReturn_code()) && ent.getReturn_msg().records_number > 0) {
						final List<PlugInfo> list = ent.getReturn_msg().getList();
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								if(listener != null){
									listener.onChecked(list);
								}
								
							}
						});
					}else{
						// Zero records gives CHECK_NULL whatever the code, e.g. SUCCESS with
						// records_number 0; otherwise err_detail decides between the backend and
						// unknown error codes.
						if(ent.getReturn_msg() != null && ent.getReturn_msg().getRecords_number()==0){
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									if(listener != null){
										listener.onUnChecked(OnCheckVersionListener.CHECK_NULL,"请求数据为空");
									}
								}
							});
							
						}else{
							if(ent.getErr_detail() != null){
								mHandler.post(new Runnable() {
									@Override
									public void run() {
										if(listener != null){
											listener.onUnChecked(OnCheckVersionListener.CHECK_BACKEND_EXP, ent.getErr_detail());
										}
									}
								});
								
							}else{
								mHandler.post(new Runnable() {
									@Override
									public void run() {
										if(listener != null){
											listener.onUnChecked(OnCheckVersionListener.CHECK_UNKOWN_EXP, "未知异常");
										}
									}
								});
							}
						}
					}
				} catch (final Throwable e) {
					// A reply that cannot be read is reported as an unknown error.
					e.printStackTrace();
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							if(listener != null){
								listener.onUnChecked(OnCheckVersionListener.CHECK_UNKOWN_EXP, String.valueOf(e));
							}
						}
					});
				}

			}
			
			// Transport failures report CHECK_HTTP_EXP with the TAG as the message, not the
			// response body.
			@Override
			public void onFailure(int statusCode, StringResult result, final String TAG) {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if(listener != null){
							listener.onUnChecked(OnCheckVersionListener.CHECK_HTTP_EXP, TAG);
						}
					}
				});
			}
		});
	}

}
