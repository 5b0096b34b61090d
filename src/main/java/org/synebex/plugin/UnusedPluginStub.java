/*
 * Declares no fields, methods or supertype, so it adds no behaviour.
 */
package org.synebex.plugin;

class UnusedPluginStub
{
}
