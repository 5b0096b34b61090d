package org.zenlavia.Bundle.bundlerpc;

import java.io.Serializable;

import org.osgi.framework.BundleContext;
import org.zenlavia.app.FrameworkFactory;

/**
 * Carries an object where only serializable values go, such as an Intent extra: the object waits
 * in the framework's object pool (Request) and this holds its key.
 */
public class ObjectPool implements Serializable {
	private static final long serialVersionUID = 1L;
	private final int key;

	public ObjectPool(Object object) {
		key = request().putObjectPool(object);
	}

	/** Takes the object out of the pool. */
	public Object getObject() {
		return request().popObjectPool(key);
	}

	private static Request request() {
		BundleContext system = FrameworkFactory.getInstance().getFrame().getSystemBundleContext();
		return (Request) system.getService(system.getServiceReference(Request.class.getName()));
	}
}
