package org.synebex.plugin;

import java.util.HashMap;

/**
 * 可以添加属性的抽象类
 * 
 */
public abstract class AttributeHolder {
	/**
	 * 节点对象的属性对象
	 */
	private HashMap<String, String> attributes = new HashMap<String, String>();
	/**
	 * 节点是否有效
	 */
	protected boolean enabled = true;

	/**
	 * 获取属性列表
	 * 
	 * @return 属性表
	 */
	public HashMap getAttributes() {
		// Returns the live backing map, so changes made through it show up in this holder; values
		// are always strings.
		return attributes;
	}

	/**
	 * 设置属性
	 * 
	 * @param key
	 * @param value
	 */
	public void putAttribute(String key, String value) {
		// A repeated key replaces the earlier value.
		attributes.put(key, value);
	}
}
