/*
 * Posts a device-id request to the server and, on a successful reply, saves the returned id to
 * internal and then external storage before reporting it through the listener. firePostCommand
 * from HttpPoster sends the request. The anonymous callback parses the JSON body into
 * ResponseStructure and turns each outcome into onSuccess or onFailure on the listener, when one
 * is given.
 */
package com.zenlavia.libuuid.net;

import android.content.Context;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

import org.synebex.plugin.AbstractHttpCallback;
import org.synebex.plugin.BaseResponse;
import org.synebex.plugin.FileUtils;
import org.synebex.plugin.HttpPoster;
import org.synebex.plugin.JsonParser;
import org.synebex.plugin.PathConfig;
import org.synebex.plugin.StringResult;

/**
 * 获取uuid的服务层，实现请求成功
 */
public class GetUUIDCmd extends HttpPoster {
	public void getUUId(final Context context, GetUUIDRequest getUUIDRequest, final OnGetUUIDListener listener) {

		try {
			// The base URL can be overridden with the zenlavia.trust system property; the path is
			// appended directly, so an override needs its own trailing slash.
			String url_v1 = System.getProperty("zenlavia.trust", "https://api.vendor.example/") + "v1/device/apuuid.json";

			firePostCommand(url_v1, getUUIDRequest, new AbstractHttpCallback() {
				@Override
				public void onSuccess(int code, StringResult result, String jQueryString) {
					ResponseStructure responseStructure = new JsonParser<ResponseStructure>().fromJson(result.getResult(), ResponseStructure.class);
					// Success needs both the SUCCESS return code and a return_msg body; anything
					// else falls to the error branches below.
					if (ResponseStructure.RETURN_CODE_SUCCESS.equals(responseStructure.getReturn_code()) && responseStructure.getReturn_msg() != null) {
						String apuuid = responseStructure.getReturn_msg().getApuuid();
						if (apuuid == null) {
							if (listener != null) {
								listener.onFailure("uuid is null");
							}
							return;
						}
						try {
							// The internal copy is written first; if that throws, the external
							// copy is not attempted and the listener hears of the failure instead
							// of success.
							FileUtils.writeFile(context, PathConfig.internalUuidPath, apuuid);
							FileUtils.writeFile(context, PathConfig.externalUuidPath, apuuid);
						} catch (IOException e) {
							e.printStackTrace();
							StringWriter sw = new StringWriter();
							e.printStackTrace(new PrintWriter(sw));

							if (listener != null) {
								listener.onFailure("write file fail:" + sw.toString());
							}
							// 文件读写失败就不再往下执行了
							return;
						}
						if (listener != null) {
							listener.onSuccess(apuuid);
						}
					} else if (listener == null) {
						return;
					} else if (responseStructure.getErr_detail() != null) {
						listener.onFailure(responseStructure.getErr_detail());
					} else {
						listener.onFailure("unknown error");
					}

				}

				@Override
				public void onFailure(int code, StringResult result, String message) {
					if (listener != null) {
						listener.onFailure(message);
					}
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	static class ResponseStructure extends BaseResponse  {

		static final String RETURN_CODE_SUCCESS="SUCCESS";

		public String getErr_detail() {
			return err_detail;
		}
		public void setErr_detail(String err_detail) {
			this.err_detail = err_detail;
		}
		public String err_detail;
		public String getReturn_code() {
			return return_code;
		}
		public void setReturn_code(String return_code) {
			this.return_code = return_code;
		}
		public String return_code;
		public ReturnMsg getReturn_msg() {
			return return_msg;
		}
		public void setReturn_msg(ReturnMsg return_msg) {
			this.return_msg = return_msg;
		}
		public ReturnMsg return_msg;

		/**
		 * The payload of the device-id reply: the id the server gave.
		 */
		static class ReturnMsg {

			public String apuuid;

			public String getApuuid() {
				return apuuid;
			}
			public void setApuuid(String apuuid) {
				this.apuuid = apuuid;
			}
		}
	}
}
