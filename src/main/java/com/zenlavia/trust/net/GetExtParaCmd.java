package com.zenlavia.trust.net;

import com.zenlavia.trust.net.listeners.OnGetExtParaListener;
import com.zenlavia.trust.net.requests.GetExtParasRequest;

import java.util.Map;

import org.synebex.plugin.AbstractHttpCallback;
import org.synebex.plugin.BaseResponse;
import org.synebex.plugin.HttpPoster;
import org.synebex.plugin.JsonParser;
import org.synebex.plugin.StringResult;

/**
 * Posts a request for the app's extra plug-in parameters; return_msg holds them as a JSON object.
 * Results reach the listener through mHandler.
 */
public class GetExtParaCmd extends HttpPoster {
	public void getExtParas(GetExtParasRequest params, final OnGetExtParaListener listener) {
		String url = System.getProperty("zenlavia.trust", "https://api.service.example/") + "trust/v1/plugin/extpara.json";
		firePostCommand(url, params, new AbstractHttpCallback() {
			@Override
			public void onSuccess(int statusCode, StringResult response, String msg) {
				try {
					final ResponseStructure reply = new JsonParser<ResponseStructure>().fromJson(response.getResult(),
							ResponseStructure.class);
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							if (ResponseStructure.RETURN_CODE_SUCCESS.equals(reply.getReturn_code())) {
								listener.onSuccess(reply.getReturn_msg());
							} else {
								listener.onFailure(reply.getErr_detail() != null ? reply.getErr_detail() : "return fail");
							}
						}
					});
				} catch (final Throwable e) {
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							listener.onFailure(String.valueOf(e));
						}
					});
				}
			}

			@Override
			public void onFailure(int statusCode, StringResult response, final String msg) {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						listener.onFailure(msg);
					}
				});
			}
		});
	}

	/**
	 * return_code "SUCCESS" marks success; return_msg carries the parameters.
	 */
	public static class ResponseStructure extends BaseResponse {
		static final String RETURN_CODE_SUCCESS = "SUCCESS";
		private String return_code;
		private String err_detail;
		private Map<String, Object> return_msg;

		public String getReturn_code() {
			return return_code;
		}

		public void setReturn_code(String return_code) {
			this.return_code = return_code;
		}

		public String getErr_detail() {
			return err_detail;
		}

		public void setErr_detail(String err_detail) {
			this.err_detail = err_detail;
		}

		public Map<String, Object> getReturn_msg() {
			return return_msg;
		}

		public void setReturn_msg(Map<String, Object> return_msg) {
			this.return_msg = return_msg;
		}
	}
}
