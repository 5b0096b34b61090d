package org.zenlavia.Bundle;

import org.osgi.framework.Bundle;

/**
 * Finds the bundle whose class loader loaded an object.
 */
public interface ProxyOSGIObject {
	Bundle getBundleByObject(Object object);
}
