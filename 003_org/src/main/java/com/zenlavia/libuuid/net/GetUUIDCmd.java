package com.zenlavia.libuuid.net;

import android.content.Context;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

import org.synebex.plugin.AbstractHttpCallback;
import org.synebex.plugin.FileUtils;
import org.synebex.plugin.HttpPoster;
import org.synebex.plugin.JsonParser;
import org.synebex.plugin.PathConfig;
import org.synebex.plugin.StringResult;

/**
 * 获取uuid的服务层，实现请求成功
 */
public class GetUUIDCmd extends HttpPoster {
	/**
	 * Success saves the returned apuuid to both internal and external paths before notifying the
	 * listener; the listener is told at most once.
	 */
	public void getUUId(final Context context, GetUUIDRequest getUUIDRequest, final OnGetUUIDListener listener) {

		try {
			String url_v1 = System.getProperty("zenlavia.trust", "https://api.vendor.example/") + "v1/device/apuuid.json";

			firePostCommand(url_v1, getUUIDRequest, new AbstractHttpCallback() {
				@Override
				public void onSuccess(int code, StringResult result, String jQueryString) {
					JsonParser jsonParser = new JsonParser<GetUUIDCmd$ResponseStructure>();
					GetUUIDCmd$ResponseStructure responseStructure = (GetUUIDCmd$ResponseStructure) jsonParser.fromJson(result.getResult(), GetUUIDCmd$ResponseStructure.class);
					// Only a "SUCCESS" code with a return_msg present counts as success; anything
					// else falls to the error branches.
					if (GetUUIDCmd$ResponseStructure.RETURN_CODE_SUCCESS.equals(responseStructure.getReturn_code()) && responseStructure.getReturn_msg() != null) {
						String apuuid = responseStructure.getReturn_msg().getApuuid();
						if (apuuid == null) {
							if (listener != null) {
								listener.onFailure("uuid is null");
							}
							return;
						}
						try {
							// If the internal write fails the external write is skipped as well.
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
			// Only exceptions thrown while starting the request are caught here; errors inside the
			// callbacks are not.
			e.printStackTrace();
		}

	}
}
