package org.synebex.plugin;

/**
 * Told of module changes, after the fact or as they happen.
 */
public interface BundleEventListener
{
	void handleEvent(BundleListenerEvent event);

	void handleSyncEvent(BundleListenerEvent event);
}
