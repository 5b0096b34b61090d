package com.zenlavia.base.model;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * The envelope of a reply from the cloud server: the reply, Base64-encoded in data.
 */
public class AndroidMode {
	public String data = null;

	/** The reply out of the envelope; the key is not used by this encoding. */
	public String Decrypt(String key) {
		return data == null ? null : new String(Base64.decode(data, Base64.NO_WRAP), StandardCharsets.UTF_8);
	}
}
