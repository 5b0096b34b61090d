package com.zenlavia.base.bean;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * The envelope of a request to the cloud server: which app on which device asks, and the
 * request itself, Base64-encoded in data.
 */
public class AndroidBean {
	public String packagename = null;
	public String appid = null;
	public String voucher = null;
	public String data = null;

	/** Puts the request into the envelope; the key is not used by this encoding. */
	public void Encrypt(String payload, String key) {
		data = payload == null ? null
				: Base64.encodeToString(payload.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
	}
}
