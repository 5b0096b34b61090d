package org.zenlavia.Bundle.bundlerpc;

import java.io.Serializable;

/**
 * Carries an object as an intent extra.
 */
public class ObjectPool implements Serializable {
	private static final long serialVersionUID = 1L;

	private final transient Object object;

	public ObjectPool(Object object) {
		this.object = object;
	}
}
