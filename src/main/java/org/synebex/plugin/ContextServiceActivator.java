/*
 * Publishes a ContextService registration, with no service properties, whose object is an
 * OwnerHolder built around this activator, and withdraws that registration when the bundle stops.
 */
package org.synebex.plugin;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceRegistration;

public class ContextServiceActivator implements BundleActivator {
	private ServiceRegistration registration = null;
	private Framework framework = null;
	private BundleContext context = null;

	public ContextServiceActivator(Framework framework) {
		this.framework = framework;
	}

	@Override
	public void start(BundleContext bundleContext) throws Exception {
		// Registers an OwnerHolder that wraps this activator; the context is stored only after
		// registration returns.
		registration = bundleContext.registerService(
				ContextService.class.getName(),
				new OwnerHolder(this),
				null);
		context = bundleContext;
	}

	@Override
	public void stop(BundleContext bundleContext) throws Exception {
		// Needs start to have completed, since registration stays null until then and this call
		// would throw.
		registration.unregister();
	}
}
