/*
 * An empty package-private class with no fields or methods.
 */
package org.synebex.plugin;

class PluginStub {

}
