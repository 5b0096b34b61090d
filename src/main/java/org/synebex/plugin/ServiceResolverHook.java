package org.synebex.plugin;

/**
 * Picks, for a module's request of a named package, the module among the candidates that
 * provides it.
 */
public interface ServiceResolverHook
{
	BundleModule resolve(BundleModule module, Object name, Object request, BundleModule[] candidates,
			ResolverComparator comparator);
}
