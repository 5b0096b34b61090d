package org.synebex.plugin;

import java.net.URL;

/**
 * Makes the URL of an entry of a module's file.
 */
public interface UrlPolicy
{
	URL toUrl(PluginHost host, BundleModule module, int bundleRevision, String path);
}
