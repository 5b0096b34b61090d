/*
 * A URL stream handler that opens every URL as a BundleUrlConnection bound to the PluginHost given
 * at construction.
 */
package org.synebex.plugin;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

class BundleUrlStreamHandler extends URLStreamHandler {

    private PluginHost host = null;

    public BundleUrlStreamHandler(PluginHost host) {
        this.host = host;
    }

    @Override
    protected URLConnection openConnection(URL url) throws IOException {
        return new BundleUrlConnection(host, url);
    }
}
