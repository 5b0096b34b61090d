/*
 * Holds one registered class name, the id of the bundle it loads from, and its owning activator.
 */
package org.synebex.plugin;

class ClassLookupEntry
{
    final ClassLookupActivator owner;
    ClassLookupEntry(ClassLookupActivator parent)
    {
        this.owner = parent;
        bundleId = null;
        className = null;
    }
    String className;
    String bundleId;
}
