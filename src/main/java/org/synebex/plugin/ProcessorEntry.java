/*
 * One RPC route: its URI, owning bundle, class name and, when registered by Class, the class
 * itself.
 */
package org.synebex.plugin;

import java.net.URI;

class ProcessorEntry {
    public URI uri;
    public long bundleId;
    public String className;
    public Class clazz;
    final PluginRpcService bridge;

    ProcessorEntry(PluginRpcService bridge) {
        this.bridge = bridge;
    }
}
