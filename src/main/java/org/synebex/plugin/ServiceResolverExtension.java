package org.synebex.plugin;

/**
 * Told as modules come and go, so a resolver can forget what it chose for them.
 */
public interface ServiceResolverExtension
{
	void onBundleAdded(BundleListenerEvent event);

	void onBundleUnresolved(BundleListenerEvent event);

	void removeBundle(BundleListenerEvent event);
}
