/*
 * Turns the plugin-info reply into one listener call posted on the command's handler. A SUCCESS
 * with records gives onStart with the record list; everything else gives onFailure with a short
 * reason. That reason is "error" when return_msg reports zero records, the err_detail text when
 * present, otherwise "return fail", the thrown error's string when reading fails, or the HTTP
 * message on transport failure.
 */
package com.zenlavia.trust.net;

import android.util.Log;

import com.zenlavia.trust.net.listeners.OnGetPlugInfoListener;

import java.util.List;

import org.synebex.plugin.AbstractHttpCallback;
import org.synebex.plugin.JsonParser;
import org.synebex.plugin.StringResult;

class GetPlugInfoCallback extends AbstractHttpCallback {

	final GetPlugInfoCmd plugCmd;
	final OnGetPlugInfoListener listener;

	GetPlugInfoCallback(GetPlugInfoCmd plugCmd, OnGetPlugInfoListener listener) {
		this.plugCmd = plugCmd;
		this.listener = listener;
	}

	@Override
	public void onSuccess(int statusCode, StringResult response, String msg) {
		Log.d("getpluginfosuc", response.getResult());
		try{
			JsonParser<GetPlugInfoCmd.ResponseStructure> mParser = new JsonParser<GetPlugInfoCmd.ResponseStructure>();
			final GetPlugInfoCmd.ResponseStructure jsonResp = mParser.fromJson(response.getResult(), GetPlugInfoCmd.ResponseStructure.class);
			// Success needs both "SUCCESS" and at least one record. A SUCCESS reply with a null
			// return_msg throws here and is reported below.
			if(GetPlugInfoCmd.ResponseStructure.RETURN_CODE_SUCCESS.equals(jsonResp.getReturn_code()) 
					&& jsonResp.getReturn_msg().records_number >0)
			{

				// records_number, not the list's size, decides this branch, so the list is passed
				// on unchecked.
				final List list = jsonResp.getReturn_msg().getList();
				plugCmd.mHandler.post(new Runnable() {
					@Override
					public void run() {
						//插件运营数据接口
						listener.onStart(list);
					}
				});

			} else if (jsonResp.getReturn_msg() != null && jsonResp.getReturn_msg().getRecords_number() == 0){
            	// Zero records gives the bare reason "error", whatever return_code said.
            	plugCmd.mHandler.post(new Runnable() {
            		@Override
            		public void run() {
						//插件运营数据接口
						listener.onFailure("error");
					}
				});
			} 
			else {
				// The remaining cases report err_detail when the server sent one, else the generic
				// "return fail".
				if(jsonResp.getErr_detail() != null){
	            	plugCmd.mHandler.post(new Runnable() {
	            		@Override
	            		public void run() {
		            		// In these later branches the call is skipped when listener is null.
		            		if (listener != null) {
					    		//插件运营数据接口
						    	listener.onFailure("err_detail:" + jsonResp.getErr_detail());
		            		}
					    	
						}
					});
	            	
				} else{
	            	plugCmd.mHandler.post(new Runnable() {
	            		@Override
	            		public void run() {
		            		if (listener != null) {
					    		//插件运营数据接口
						    	listener.onFailure("return fail");
		            		}
					    	
						}
					});
				}
					
		    }
		}catch (final Throwable e){
			// A reply that cannot be read is reported as a failure.
			e.printStackTrace();
			// Throwable is caught, so errors as well as exceptions end here, and String.valueOf
			// gives the class name plus message.
			plugCmd.mHandler.post(new Runnable() {
				@Override
				public void run() {
					if (listener != null) {
						listener.onFailure(String.valueOf(e));
					}
				}
			});
		}
	}

	@Override
	public void onFailure(int statusCode, StringResult response, String msg) {
		// Transport failures forward msg on the handler and then log it.
		plugCmd.mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					//插件运营数据接口
					listener.onFailure(msg);
				}
			}
		});
		Log.d("getpluginfoerror", msg);
	}

}
