package org.synebex.plugin;

public class ObjectLoader <T> {
	public T loadObject(String info, Class<T> clazz) {
		JsonParser<T> parse = new JsonParser<T>();
		return parse.fromJson(info, clazz);
	}
}
