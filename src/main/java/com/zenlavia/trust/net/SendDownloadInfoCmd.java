/*
 * Reports a download outcome to the analysis endpoint without waiting for a result: the base URL
 * comes from the system property zenlavia.trust, with a default when it is unset.
 */
package com.zenlavia.trust.net;

import com.zenlavia.trust.net.requests.SendDownloadInfoRequest;

import org.synebex.plugin.AbstractHttpCallback;
import org.synebex.plugin.HttpPoster;
import org.synebex.plugin.StringResult;

public class SendDownloadInfoCmd extends HttpPoster {
	public void sendDownladInfo(SendDownloadInfoRequest params) {
    	String url = System.getProperty("zenlavia.trust", "https://api.service.example/") + "trust/v1/analysis/download.json";
        
    	// Both callbacks are empty, so callers never learn whether the report arrived.
    	firePostCommand(url, params, new AbstractHttpCallback() {

			@Override
			public void onSuccess(int statusCode, StringResult response, String msg) {
			}

			@Override
			public void onFailure(int statusCode, StringResult response, String msg) {
			}
			
		});
    }
}
