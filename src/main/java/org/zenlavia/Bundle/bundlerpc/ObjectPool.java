package org.zenlavia.Bundle.bundlerpc;

import java.io.Serializable;

import org.zenlavia.Bundle.OSGIServiceAgent;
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
		return new OSGIServiceAgent<Request>(FrameworkFactory.getInstance().getFrame().getSystemBundleContext(),
				Request.class, OSGIServiceAgent.real_time).getService();
	}
}
