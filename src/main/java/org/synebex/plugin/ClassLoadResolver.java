/*
 * Chooses one provider module per service name from a candidate array and caches that choice until
 * the module's bundle is unresolved. A candidate counts only if its id has a non-negative leading
 * number and its bundle is INSTALLED, RESOLVED or ACTIVE. Under a security manager, a non-zero
 * bundle's location must also pass the PackageExportAction policy check. The comparator ranks
 * candidates, ties go to the lower bundle id, and a cached winner is returned only while it still
 * matches the request.
 */
package org.synebex.plugin;

import java.net.MalformedURLException;
import java.net.URL;
import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.osgi.framework.Bundle;

public class ClassLoadResolver implements ServiceResolverHook, ServiceResolverExtension {

	private Framework bundleManager = null;

	/**
	 * Maps a service name to the chosen module. A null result is stored but reads back as null, so
	 * the next call scans again.
	 */
	private Map resolvedCache = new HashMap();

	/**
	 * Holds the chosen modules so removeBundle can skip the cache scan for modules that were never
	 * chosen.
	 */
	private Map resolvedBundles = new HashMap();

	public ClassLoadResolver(Framework bundleManager) {
		this.bundleManager = bundleManager;
	}

	@Override
	public synchronized BundleModule resolve(BundleModule bModule, Object serviceName, Object sreq,
			BundleModule[] sCandidates, ResolverComparator cpt) {
		long bundleId = 0;
		String serName = (String) serviceName;
		int[] mPropt = (int[]) sreq;
		BundleModule resService = null;
		resService = (BundleModule) resolvedCache.get(serName);
		if (null == resService) {
			// The first accepted candidate is compared against the requested properties; later
			// ones are compared against the current winner's.
			int[] candidateProptys = mPropt;
			Bundle wnResBundle = null;
			for (int i = 0; i < sCandidates.length; i++) {
				Bundle candidateBundle = null;
				bundleId = PluginBundle.parseLeadingLong(sCandidates[i].getId());
				if (bundleId < 0) {
					continue;
				}
				candidateBundle = bundleManager.getBundle(bundleId);
				if (candidateBundle == null
						|| !(candidateBundle.getState() == Bundle.ACTIVE
								|| candidateBundle.getState() == Bundle.INSTALLED || candidateBundle
								.getState() == Bundle.RESOLVED)) {
					continue;
				}

				if (null != System.getSecurityManager()&&candidateBundle.getBundleId() != 0){
					// Find Candidate bundle's location.
					URL serviceLocation = null;
					
					try {
						serviceLocation = new URL(((BundleImpl)candidateBundle).getPluginBundle().getLocation());
					} catch (MalformedURLException e) {
						// A location that is not a valid URL cannot be checked against the policy,
						// so the candidate is skipped.
						continue;
					}
					
					try {
						AccessController
								.doPrivileged(new PackageExportAction(serviceLocation, serName));
					} catch (PrivilegedActionException e) {
						continue;
					}					
				}
				int[] pty = (int[]) ServiceProperties.getProperties(sCandidates[i], serName);
				if (resService == null
						&& cpt.compare(serName, pty, serName,
								candidateProptys) >= 0) {
					resService = sCandidates[i];
					candidateProptys = pty;
					wnResBundle = candidateBundle;
				} else if (cpt.compare(serName, pty, serName,
						candidateProptys) > 0) {
					resService = sCandidates[i];
					candidateProptys = pty;
					wnResBundle = candidateBundle;
				} else if (cpt.compare(serName, pty, serName,
						candidateProptys) == 0) {
					// Equal rank goes to the lower bundle id: if bundle 5 wins first and bundle 3
					// then ties with it, bundle 3 replaces it.
					if (candidateBundle.getBundleId() < wnResBundle.getBundleId()) {
						resService = sCandidates[i];
						candidateProptys = pty;
						wnResBundle = candidateBundle;
					}
				}
			}
			resolvedCache.put(serName, resService);
			resolvedBundles.put(resService, resService);
		} else {
			int[] pty = (int[]) ServiceProperties.getProperties(resService, serName);
			// A cached winner is not rescanned. If its properties no longer match the request,
			// null is returned and the cache is left unchanged.
			if (cpt.matches(serName, pty, serName, mPropt)) {
				return resService;
			} else {
				return null;
			}
		}
		return resService;
	}
	
	@Override
	public void onBundleAdded(BundleListenerEvent event) {
	}

	@Override
	public void onBundleUnresolved(BundleListenerEvent event) {
		removeBundle(event);
	}

	@Override
	public synchronized void removeBundle(BundleListenerEvent event) {
		if (resolvedBundles.get(event.getBundleModule()) != null) {
			resolvedBundles.remove(event.getBundleModule());			
			for (Iterator itor = resolvedCache.entrySet().iterator(); itor
					.hasNext();) {
				Map.Entry entry = (Map.Entry) itor
						.next();
				// Values are compared by identity, so every service name resolved to this module
				// is dropped.
				if (entry.getValue() == event.getBundleModule()) {
					itor.remove();
				}
			}
		}
	}
}
