package org.synebex.plugin;

import java.net.URL;
import java.security.AccessController;

public class BundleUrlPolicy implements UrlPolicy
{
	private Framework framework = null;
	
	BundleUrlStreamHandler streamHandler = null;
	
	private UrlCache cache = null;
	
	public BundleUrlPolicy(Framework framework)
	{
		this.framework = framework;
	}
	
	/**
	 * Returns a bundle: URL with the module id as host and no port (-1), or null if building it
	 * throws; the error is printed, not rethrown.
	 */
	@Override
	public URL toUrl(PluginHost host, BundleModule module, int bundleRevision, String path)
	{	
		// Create the stream handler on first use
		if (streamHandler == null) {
			streamHandler = new BundleUrlStreamHandler(host);
		}
		
		// Create the URL
		if (!path.startsWith("/"))
		{
			path = "/" + path;
		}
		try
		{
			URL url;
			if (System.getSecurityManager() != null) {
				url = (URL) AccessController.doPrivileged(
					new PrivilegedUrlAction(this, module.getId(), bundleRevision, path));
			}
			else {
				url = new URL(
					"bundle",
					module.getId(),
					-1,
					"/" + bundleRevision + path,
					streamHandler);
			}
			
			return url;
		} catch (Exception e) {
			System.err.println("OSGiURLPolicy: " + e);
		}
		
		return null;
	}
}
