package org.synebex.plugin;

import android.util.Log;

import com.zenlavia.libuuid.net.OnGetUUIDListener;

/**
 * Decodes the server's Base64 response and stores the decrypted uuid in PathConfig.
 */
final class UuidListener implements OnGetUUIDListener {

	
	@Override
	public void onSuccess(String response) {
		try {

	
			Log.e("uuid", response);
			// The server result is not written to either file here.
			PathConfig.uuid = new String(FileUtils
					.decryptBytes(
							FileUtils.decodeBase64(response),
							"MIGdMA0GCSqGSIb3DQEBAQUAA4GLADCBhwKBgQDFcQ1BJzt/FWv6liCqf+dcrVgrYxJG3gbSgaPeVzwiyoWhVzsniTQFxdlAnA3dOa599lKJma5Bcxvem87Z4Ex4hBZW6sJjlx0vSnUKN3hFVyfbAXj8aVR0C7yJi9jCU+AJG8F/pGaa9kgIBKUh3Sdw+XvsipBfEcwZitSMOhQNzQIBAw=="));
			
		
		} catch (Exception e1) {

			e1.printStackTrace();
		}
	}

	
	@Override
	public void onFailure(String response) {
		Log.e("uuidonfail", response);

	}

}
