/*
 * Gathers device identifiers into request fields at construction and turns them into a signed
 * parameter map. getParams reads each non-static field except publicKey through its getter and
 * skips null values. sing then sorts the collected values, joins them and stores FileUtils.decrypt
 * of that string under "sign" in the same map. publicKey is passed to sing as the key and is null
 * if never set.
 */
package com.zenlavia.libuuid.net;

import android.content.Context;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.synebex.plugin.FileUtils;
import org.synebex.plugin.ParamsProvider;

/**
 * 获取uuid的网络请求类，提供请求参数
 */
public class GetUUIDRequest implements   ParamsProvider {

	/**
	 * Left null by construction, so getParams skips it; the computed signature goes into the map,
	 * not into this field.
	 */
	private String sign;

	private String _time;

	/**
	 * Read once, when the instance is created.
	 */
	private String mac = FileUtils.getMac();

	private String android_id;


	private String device_id;

	private String publicKey;


	public GetUUIDRequest(Context context) {
		this.android_id = FileUtils.getDeviceId(context);
		this.device_id = FileUtils.getDeviceInfo(context);
		_time = FileUtils.encrypt(null);

	}



	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public String get_time() {
		return _time;
	}

	public void set_time(String _time) {
		this._time = _time;
	}

	public String getMac() {
		return mac;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public String getAndroid_id() {
		return android_id;
	}

	public void setAndroid_id(String android_id) {
		this.android_id = android_id;
	}



	public String getDevice_id() {
		return device_id;
	}

	public void setDevice_id(String device_id) {
		this.device_id = device_id;
	}

	public String getPublicKey() {
		return publicKey;
	}

	public void setPublicKey(String publicKey) {
		this.publicKey = publicKey;
	}

	@Override
	public Map<String, String> getParams(){
		Class<?> clazz = this.getClass();
		List<Field> f = new ArrayList<Field>();
		for (; clazz != Object.class; clazz = clazz.getSuperclass()) {
			try {
				f.addAll(Arrays.asList(clazz.getDeclaredFields()));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		Map<String, String> map = new HashMap<String, String>();
		Field field = null;
		String fieldName;
		try {
			for (int i = 0; i < f.size(); i++) {
				/**
				 * 遍历设置属性
				 */
				field = f.get(i);
				fieldName = field.getName();

				// publicKey不参与签名
				if (fieldName.equals("publicKey")) {
					continue;
				}

				/**
				 * 过滤静态属性
				 */
				int mod = field.getModifiers();
				if (Modifier.isStatic(mod)) {
					continue;
				}

				String getterStr = "get";
				if (field.getType().equals(boolean.class)) {
					getterStr = "is";
				}
				String iisMethodVa = getterStr + fieldName.replaceFirst(fieldName.substring(0, 1),
						fieldName.substring(0, 1).toUpperCase());
				Method method = this.getClass().getMethod(iisMethodVa);
				if (!field.getClass().isInstance(new Object())
						&& method.invoke(this) == null)
					continue;
				if (field.getType().equals(Map.class)) {
					Map<String, String> inner_map =
							(Map<String, String>) method.invoke(this);
					map.putAll(inner_map);
				} else {
					map.put(fieldName, method.invoke(this).toString());
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}
		sing(map, this.getPublicKey());
			return map;

	}


	public String sing(Map<String, String> map, String publicKey )   {
		// Only the values are signed, not key=value pairs. For example, values {b, a} sort to
		// "a&b&", and the trailing "&" stays because the substring result below is not used.
		Collection<String> values = map.values();
		List<String> result = new ArrayList(values);
		List out1 = new ArrayList();
		out1.add(null);  //remove null
		result.removeAll(out1);
		try {
			Collections.sort(result);
			Iterator keyIte = result.iterator();
			StringBuffer sb = new StringBuffer();
			while (keyIte.hasNext()) {
				sb.append((String) keyIte.next());
				sb.append("&");
			}
			sb.substring(0, sb.length());
			String encrypt_resp = FileUtils.decrypt(sb.toString(), publicKey);
			map.put("sign", encrypt_resp);
		}catch (Exception e){
			e.printStackTrace();
		}
		// Returns the sign field rather than the value just stored in the map.
		return sign;
	}
}
