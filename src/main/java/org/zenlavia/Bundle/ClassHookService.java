package org.zenlavia.Bundle;

import org.osgi.framework.BundleContext;

/**
 * Where class hooks are registered.
 */
public interface ClassHookService {
	void registerHook(BundleContext context, ClassHook hook);

	void unregisterHook(BundleContext context, ClassHook hook);
}
